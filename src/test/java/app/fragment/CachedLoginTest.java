/*
 * Checks a saved account's later logins under testMode 0. While the backend still knows the
 * account, login refreshes its stored token and reports the same uid; once the backend is reset,
 * the same login ends in onAdClosed.
 */
package app.fragment;

import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static app.fragment.LoginTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.storage.AccountRepository;
import example.GameDriver;
import testsupport.Backend;

/** testMode 0 with a saved account, in a JVM of its own: the SDK keeps the init config. */
@RunWith(RobolectricTestRunner.class)
public class CachedLoginTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    @Test
    public void cachedAccountIsRefreshedOrLoggedOut() throws Exception {
        GameDriver driver = init(0);
        driver.press("login");
        register(driver, "player1", "secret123");
        // Kept so the next login can be shown to store a different event source.
        String token = AccountRepository.getLastAccount().getEventSource();
        driver.press("login");
        driver.settle();
        assertEquals("onAdLoaded uid=10000001 name=player1", last());
        assertNotEquals(token, AccountRepository.getLastAccount().getEventSource());
        // Resets the backend while the saved account stays on the device, so the third login takes
        // the other path.
        Backend.control("/stub/reset");
        driver.press("login");
        driver.settle();
        assertEquals("onAdClosed", last());
    }
}
