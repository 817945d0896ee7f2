/*
 * Payment tests against the local backend process, driven through GameDriver button presses. They
 * cover three things. First, creating a server order and having billing fail it. Second, reloading
 * unfinished purchases from the saved file. Third, deferring the product query until billing
 * connects. The backend is reset before each test, and last reads the newest entry the game's
 * listener received.
 */
package sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.session.SdkManager;
import billing.BillingHelper;
import example.ExampleMain;
import example.GameActivity;
import example.GameDriver;
import testsupport.Backend;
import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * A reset before each test keeps the order list from carrying over between tests.
     */
    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    static String last() {
        // Reads the newest listener message; it throws if the game has received nothing yet.
        return GameActivity.received.get(GameActivity.received.size() - 1);
    }

    /**
     * The order is made on the stand-in with the game's values, and billing, unavailable here,
     * fails it once its connection retries are spent.
     */
    @Test
    public void payCreatesTheOrderAndBillingFailsIt() throws Exception {
        GameDriver driver = new GameDriver();
        driver.game.order = ExampleMain.order();
        driver.press("init");
        driver.press("login");
        driver.press("pay");
        // Leaves time for billing's connection retries to run out before the result is read.
        driver.press("wait:15");
        // Code 2004 carries billing's message for result -1.
        assertEquals("onRewardError 2004 " + BillingHelper.getErrorMessage(-1), last());
        JSONArray orders = new JSONObject(Backend.control("/stub/orders")).getJSONArray("data");
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        // Each field below is a value from ExampleMain's order as the server stored it.
        assertEquals("10000001", order.getString("uid"));
        assertEquals("sf.gem.1", order.getString("productID"));
        assertEquals("499", order.getString("price"));
        assertEquals("USD", order.getString("currency"));
        assertEquals("game-0001", order.getString("cpOrderID"));
        assertEquals("r1001", order.getString("roleID"));
        assertEquals("s1", order.getString("serverID"));
        // The pay component must end up idle, or a later pay would be held back.
        assertFalse(PaymentManager.getInstance().payComponent.isPaying());
    }

    /** Each unfinished purchase of the saved file is taken up again, also those after one whose order is cached. */
    @Test
    public void everySavedPurchaseIsTakenUpAgain() throws Exception {
        // Init alone is enough to create the billing component; no login is needed.
        new GameDriver().press("init");
        BasePayment billing = (BasePayment) PaymentManager.getInstance().payComponent;
        JSONArray saved = new JSONArray();
        for (String n : new String[] {"1", "2"}) {
            saved.put(new JSONObject().put("orderId", "GPA.saved" + n).put("orderState", 1).put("productId", "sf.gem.1")
                    .put("purchaseToken", "token" + n).put("obfuscatedAccountId", "order" + n).put("obfuscatedProfileId", "10000001"));
        }
        // Caches an order for the first purchase's account id, so the loop must keep going past a
        // cached match to reach the second purchase.
        billing.pendingOrders.put("order1", ExampleMain.order());
        // Written under the name "purchases" in billing's storage directory, which is what
        // loadPurchases reads.
        OrderStorage.saveToFile(billing.storageDir, "purchases", saved.toString());
        billing.loadPurchases();
        // Pending purchases are keyed by orderId.
        assertTrue(billing.pendingPurchases.containsKey("GPA.saved1"));
        assertTrue(billing.pendingPurchases.containsKey("GPA.saved2"));
    }

    /** After login the stand-in's products go to billing's product details query, which waits for billing. */
    @Test
    public void productsAfterLoginWaitForBilling() throws Exception {
        List<List> heard = new ArrayList<>();
        GameDriver driver = new GameDriver();
        driver.press("init");
        BasePayment billing = (BasePayment) PaymentManager.getInstance().payComponent;
        // Cleared so that the wait below can see when login sets it.
        billing.deferredProductIds = null;
        SdkManager.getInstance2().setPrivacyCallback(heard::add);
        driver.press("login");
        // Polls for up to 4 s, idling the main looper between checks.
        MainLooper.idleUntil(() -> billing.deferredProductIds != null);
        assertEquals(Arrays.asList("sf.gem.1", "sf.gem.2"), billing.deferredProductIds);
        // Billing is not connected here, so the query is marked as deferred rather than run.
        assertTrue(billing.productQueryDeferred);
        // No product prices reached the game, because the query never ran.
        assertTrue(heard.isEmpty());
    }
}
