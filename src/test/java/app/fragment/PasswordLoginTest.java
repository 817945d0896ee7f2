/*
 * Registers an account, logs out, and logs in again through the account form. A wrong password
 * reaches the game as 1004 with a matching toast, and the right one gives back the registered uid
 * and name.
 */
package app.fragment;

import static app.fragment.LoginTest.enter;
import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static app.fragment.LoginTest.register;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import example.GameDriver;
import testsupport.Backend;

/** testMode 0 (login opens the login screen) in a JVM of its own: the SDK keeps the init config. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    @Test
    public void passwordLoginAndWrongPassword() throws Exception {
        GameDriver driver = init(0);
        driver.press("login");
        register(driver, "player1", "secret123");
        driver.press("logout");
        driver.press("login");
        driver.press("click:addAccountButton");
        enter(driver, "player1", "wrong123");
        // The failure goes to the game and also shows as a toast, both with the server's message.
        assertEquals("onLoadError 1004 Wrong password.", last());
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        enter(driver, "player1", "secret123");
        // Same uid as at registration: the form still works after the failed try.
        assertEquals("onAdLoaded uid=10000001 name=player1", last());
    }
}
