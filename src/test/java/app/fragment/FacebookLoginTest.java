/*
 * Logs in twice with the same Facebook user id, first from the opening login screen and then
 * through switch and add-account. Both logins must give the same uid and name.
 */
package app.fragment;

import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameDriver;
import testsupport.Backend;

/** Facebook chosen on the login screen, answered as Facebook's login screen would. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    @Test
    public void sameFacebookUserLogsInToSameUid() throws Exception {
        GameDriver driver = init(0);
        driver.press("login");
        driver.press("click:ctl_facebook_container");
        // facebook: answers the pending Facebook login with this user id.
        driver.press("facebook:4100017");
        assertEquals("onAdLoaded uid=10000001 name=Guest10000001", last());
        driver.press("switch");
        driver.press("click:addAccountButton");
        driver.press("click:ctl_facebook_container");
        driver.press("facebook:4100017");
        assertEquals("onAdLoaded uid=10000001 name=Guest10000001", last());
    }
}
