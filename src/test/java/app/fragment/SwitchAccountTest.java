/*
 * Starts as a guest and registers a second account from the switcher. It then switches back to the
 * guest through the saved-account list and logs in with it.
 */
package app.fragment;

import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static app.fragment.LoginTest.register;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import example.GameDriver;
import testsupport.Backend;

/** In a JVM of its own: the SDK keeps the session and saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    @Test
    public void switchToSavedAccount() throws Exception {
        GameDriver driver = init(1);
        driver.press("login");
        driver.press("switch");
        driver.press("click:addAccountButton");
        register(driver, "player1", "secret123");
        assertEquals("onAdLoaded uid=10000002 name=player1", last());
        driver.press("switch");
        driver.press("click:accountSwitcher");
        // Takes item 1 of the saved-account popup; the login that follows as Guest10000001 shows
        // the guest sits there.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        // The chosen account logs in only once loginButton is pressed.
        driver.press("click:loginButton");
        assertEquals("onAdLoaded uid=10000001 name=Guest10000001", last());
    }
}
