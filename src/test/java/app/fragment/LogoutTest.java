/*
 * Logs in as a guest and then logs out. It checks that the game got onAdClosed and that both the
 * live session account and the saved last account are gone.
 */
package app.fragment;

import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.SdkManager;
import app.storage.AccountRepository;
import example.GameDriver;
import testsupport.Backend;

/** In a JVM of its own: the SDK keeps the session and saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    @Test
    public void logout() throws Exception {
        GameDriver driver = init(1);
        driver.press("login");
        driver.press("logout");
        assertEquals("onAdClosed", last());
        // Logout clears the in-memory account and the stored one, so a later login can reuse
        // neither.
        assertNull(SdkManager.getInstance2().getAccount());
        assertNull(AccountRepository.getLastAccount());
    }
}
