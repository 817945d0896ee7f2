package sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.model.PaymentDetails;
import app.res.StringIds;
import app.session.SdkManager;
import billing.BillingHelper;
import example.ExampleMain;
import example.GameDriver;
import example.PlayStoreBilling;
import testsupport.Backend;

/** Payments against the Play Store's billing stand-in, which connects and sells the catalog's products. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayStoreBilling.ClientBuilder.class)
public class StorePayTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    static GameDriver loggedIn(List<List> heard) {
        GameDriver driver = new GameDriver();
        driver.game.order = ExampleMain.order();
        driver.press("init");
        SdkManager.getInstance2().setPrivacyCallback(heard::add);
        driver.press("login");
        return driver;
    }

    static JSONObject onlyOrder() throws Exception {
        return new JSONObject(Backend.control("/stub/orders")).getJSONArray("data").getJSONObject(0);
    }

    /** After login the game hears the store's prices; the player closes the purchase screen: a cancel. */
    @Test
    public void pricesReachTheGameAndAClosedPurchaseIsCancelled() throws Exception {
        List<List> heard = new ArrayList<>();
        GameDriver driver = loggedIn(heard);
        driver.press("pay");
        PaymentDetails gem = (PaymentDetails) heard.get(heard.size() - 1).get(0);
        assertEquals("sf.gem.1 4.99 USD", gem.getPaymentId() + " " + gem.getAmount() + " " + gem.getSignature());
        assertEquals(2, heard.get(heard.size() - 1).size());
        assertEquals("onRewardError 2005 " + BillingHelper.getErrorMessage(1), PayTest.last());
        assertEquals(0, onlyOrder().getInt("status"));
    }

    /** A paid purchase is consumed, completed on the server (the order delivered) and rewarded. */
    @Test
    public void paidPurchaseIsConsumedCompletedAndRewarded() throws Exception {
        GameDriver driver = loggedIn(new ArrayList<>());
        PlayStoreBilling.answerNextPurchase(PlayStoreBilling.Answer.PAID);
        driver.press("pay");
        assertTrue(PayTest.last(), PayTest.last().startsWith("onReward "));
        assertEquals(1, onlyOrder().getInt("status"));
        assertTrue(PlayStoreBilling.owned().isEmpty());
    }

    /** A paid purchase whose answer was lost stays owned until the recheck after the next login completes it. */
    @Test
    public void lostPurchaseIsCompletedByTheRecheckAfterTheNextLogin() throws Exception {
        GameDriver driver = loggedIn(new ArrayList<>());
        PlayStoreBilling.answerNextPurchase(PlayStoreBilling.Answer.PAID_ANSWER_LOST);
        driver.press("pay");
        assertEquals("onRewardError 2004 " + BillingHelper.getErrorMessage(-1), PayTest.last());
        assertEquals(1, PlayStoreBilling.owned().size());
        driver.press("logout");
        // Billing reconnects 2 s after the store dropped the connection.
        driver.press("wait:3");
        driver.press("login");
        driver.settle();
        assertTrue(PayTest.last(), PayTest.last().startsWith("onReward "));
        assertEquals(1, onlyOrder().getInt("status"));
        assertTrue(PlayStoreBilling.owned().isEmpty());
    }

    /** Paying again while a lost purchase is owned offers to finish it first; confirming completes and rewards it. */
    @Test
    public void payingAgainOffersToFinishTheOwnedPurchase() throws Exception {
        GameDriver driver = loggedIn(new ArrayList<>());
        PlayStoreBilling.answerNextPurchase(PlayStoreBilling.Answer.PAID_ANSWER_LOST);
        driver.press("pay");
        driver.press("wait:3");
        driver.press("pay");
        assertEquals(driver.game.getString(StringIds.lastOrderUnfinished), ((TextView) driver.find("message_content")).getText().toString());
        driver.press("click:message_negative");
        assertTrue(PayTest.last(), PayTest.last().startsWith("onReward "));
        assertEquals(driver.game.getString(StringIds.lastOrderCompleted), ShadowToast.getTextOfLatestToast());
        JSONArray orders = new JSONObject(Backend.control("/stub/orders")).getJSONArray("data");
        assertEquals(1, orders.getJSONObject(0).getInt("status"));
        assertEquals(0, orders.getJSONObject(1).getInt("status"));
        assertTrue(PlayStoreBilling.owned().isEmpty());
    }
}
