/*
 * Signs in twice through the Play Games entry, with the device account set before login. Both
 * tries must give uid 10000001, with the part of the address before @ as the name.
 */
package app.fragment;

import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import example.GameDriver;
import example.SignInServices;
import testsupport.Backend;

/** Play Games chosen on the login screen signs in with the device's Google account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInServices.PlayServicesPresent.class)
public class PlayGamesLoginTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    @Test
    public void samePlayerLogsInToSameUid() throws Exception {
        GameDriver driver = init(0);
        // Sets the device's Google account first, because this entry takes no answer from a
        // sign-in screen.
        driver.press("device:bob@example.com");
        driver.press("login");
        driver.press("click:ctl_android_container");
        assertEquals("onAdLoaded uid=10000001 name=bob", last());
        driver.press("switch");
        driver.press("click:addAccountButton");
        // No account is picked this time either; the same device account is used again.
        driver.press("click:ctl_android_container");
        assertEquals("onAdLoaded uid=10000001 name=bob", last());
    }
}
