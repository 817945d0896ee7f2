package example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

import app.model.PurchaseRecord;
import app.model.SessionMetrics;
import testsupport.Backend;

/**
 * Runs GameActivity under Robolectric against the backend stand-in and presses the steps given as
 * arguments: a job label of GameActivity (init, login, ...), or, on the SDK screen or dialog in
 * front, type:VIEW_ID=TEXT, code:VIEW_ID=EMAIL (the code the stand-in mailed to EMAIL),
 * click:VIEW_ID (view ids by resource name), or wait:SECONDS to let the SDK's clock run. After each
 * step it idles the main looper while the SDK works and prints the screen or dialog that opened.
 */
public class ExampleMain {
    public static void main(String[] args) throws Exception {
        System.setProperty("example.steps", String.join(" ", args));
        Backend.ensureStarted();
        Result result = new JUnitCore().run(Request.runner(new AppLovinAdNetwork.Runner(Program.class)));
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A role's data of the given type (1 create, 2 enter the game, 3 level up, 4 exit the game). */
    public static SessionMetrics role(int type) {
        SessionMetrics role = new SessionMetrics();
        role.setErrorCode(type);
        role.setOsVersion("s1");
        role.setCarrier("Server 1");
        role.setNetworkType("r1001");
        role.setLocale("Hero");
        role.setAppVersion("12");
        role.setCountry("3");
        role.setSessionStart(1700000000L);
        role.setSessionEnd(1700003600L);
        return role;
    }

    /** An order for one of the stand-in's products (100 gems for 4.99 USD). */
    public static PurchaseRecord order() {
        PurchaseRecord order = new PurchaseRecord();
        order.setProductId("sf.gem.1");
        order.setProductName("100 gems");
        order.setProductDesc("A pouch of 100 gems");
        order.setPrice(499);
        order.setCurrency("USD");
        order.setCpOrderId("game-0001");
        order.setExtra("");
        order.setPayNotifyUrl("");
        order.setServerId("s1");
        order.setServerName("Server 1");
        order.setRoleId("r1001");
        order.setRoleName("Hero");
        order.setRoleLevel("12");
        order.setVipLevel("3");
        return order;
    }

    @org.robolectric.annotation.Config(shadows = {SignInServices.PlayServicesPresent.class,
            PlayStoreBilling.ClientBuilder.class, AppLovinAdNetwork.Sdk.class, AppLovinAdNetwork.RewardedAd.class})
    public static class Program {
        @Test
        public void run() throws Exception {
            Backend.ensureStarted();
            GameDriver driver = new GameDriver();
            driver.game.role = role(2);
            driver.game.order = order();
            for (String step : System.getProperty("example.steps", "").trim().split("\\s+")) {
                if (!step.isEmpty()) {
                    driver.press(step);
                }
            }
        }
    }
}
