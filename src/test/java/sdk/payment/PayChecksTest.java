/*
 * Walks one pay attempt through its refusals in order: before init, before login, and with the
 * payment switch off. The check confirms that none of them created an order on the backend.
 */
package sdk.payment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.StringIds;
import example.ExampleMain;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class PayChecksTest {

    /** Before init (no listener yet: a toast), before login, and with the payment switch off. */
    @Test
    public void payChecksInitLoginAndTheSwitch() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        Backend.control("/stub/config?crashReport=0");
        GameDriver driver = new GameDriver();
        driver.game.order = ExampleMain.order();
        driver.press("pay");
        // No listener exists before init, so the refusal can only surface as a toast.
        assertEquals(driver.game.getString(StringIds.SDK_NOT_INITIALIZED), ShadowToast.getTextOfLatestToast());
        driver.press("init");
        driver.press("pay");
        // After init the refusal reaches the game's listener as code -1 with the not-logged-in
        // text.
        assertEquals("onRewardError -1 " + driver.game.getString(StringIds.NOT_LOGGED_IN), PayTest.last());
        driver.press("login");
        driver.press("pay");
        assertEquals("onRewardError -1 " + driver.game.getString(StringIds.PAYMENT_DISABLED), PayTest.last());
        // An empty data array shows that the refused attempts never reached order creation.
        assertEquals("[]", new org.json.JSONObject(Backend.control("/stub/orders")).getJSONArray("data").toString());
    }
}
