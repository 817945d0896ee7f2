/*
 * Holds the shared steps the other login tests import: init configures the backend and starts the
 * SDK, last reads the newest callback the game received, and enter and register fill the account
 * form. It also tests a guest login and how the session reports failure codes 1002, 1003 and 1023.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.model.EventData;
import app.session.SdkManager;
import app.storage.AccountRepository;
import example.GameActivity;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    /** testMode 1 logs in as guest at once; 0 opens the login screen. */
    static GameDriver init(int testMode) throws Exception {
        // The mode is set on the backend before init, so the SDK takes it from the config it reads
        // during init.
        Backend.control("/stub/config?testMode=" + testMode);
        GameDriver driver = new GameDriver();
        driver.press("init");
        return driver;
    }

    static String last() {
        // Returns the newest entry of GameActivity.received; with nothing received yet, get(-1)
        // throws.
        return GameActivity.received.get(GameActivity.received.size() - 1);
    }

    static void enter(GameDriver driver, String name, String password) {
        driver.press("type:account_et=" + name);
        driver.press("type:password_et=" + password);
        driver.press("click:login_btn_tv");
    }

    /** On the account form: an unknown name offers to register (1028), which logs in. */
    static void register(GameDriver driver, String name, String password) {
        enter(driver, name, password);
        // Answers the 1028 dialog with its negative button, the one that leads on to registration.
        driver.press("click:message_negative");
        driver.press("click:agree_check_box");
        driver.press("click:submit_button");
    }

    @Test
    public void guestLogin() throws Exception {
        init(1).press("login");
        assertEquals("onAdLoaded uid=10000001 name=Guest10000001", last());
        // The saved account's event name holds the uid as text.
        assertEquals("10000001", AccountRepository.getLastAccount().getEventName());
    }

    @Test
    public void loginFailureCodes() throws Exception {
        GameDriver driver = init(1);
        SdkManager sdk = SdkManager.getInstance2();
        sdk.onLoginFailed(1002, "The login has expired.");
        // 1002 reaches the game with a null message and shows no toast.
        assertEquals("onLoadError 1002 null", last());
        assertNull(ShadowToast.getTextOfLatestToast());
        sdk.onLoginFailed(1003, "This account has been deleted.");
        driver.settle();
        // 1003 shows its message in a dialog instead.
        assertEquals("This account has been deleted.", ((TextView) driver.find("message_content")).getText().toString());
        EventData pending = new EventData();
        pending.setEventName("10000009");
        // 1023 uses the pending account; its uid must appear in the data of the activity started
        // next.
        sdk.setPendingAccount(pending);
        sdk.onLoginFailed(1023, "waiting");
        driver.settle();
        String title = driver.game.getString(app.res.StringIds.TITLE_1023);
        assertEquals("onLoadError 1023 " + title, last());
        driver.find("message_negative").performClick();
        // The dialog's negative button starts an activity whose data string includes the pending
        // uid.
        assertTrue(shadowOf(driver.game.getApplication()).getNextStartedActivity().getDataString().contains("uid=10000009"));
    }
}
