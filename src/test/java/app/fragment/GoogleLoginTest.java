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

/** Google sign-in chosen on the login screen, answered as Google's sign-in screen would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInServices.PlayServicesPresent.class)
public class GoogleLoginTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    /** A cancelled sign-in takes the cancel path; the same Google account then logs in to the same uid. */
    @Test
    public void sameGoogleAccountLogsInToSameUid() throws Exception {
        GameDriver driver = init(0);
        driver.press("login");
        driver.press("click:ctl_google_container");
        driver.press("google:alice@example.com");
        assertEquals("onAdLoaded uid=10000001 name=alice", last());
        driver.press("switch");
        driver.press("click:addAccountButton");
        driver.press("click:ctl_google_container");
        driver.press("google:cancel");
        assertEquals("onLoadError 1018 [12501]" + driver.game.getString(app.res.StringIds.userCancelled), last());
        driver.press("click:ctl_google_container");
        driver.press("google:alice@example.com");
        assertEquals("onAdLoaded uid=10000001 name=alice", last());
    }
}
