/*
 * Checks two ways init can fail. A backend configured with initError=1010 makes the game record
 * onInitFailed with that code and the app's networkError string. Credentials built with no values
 * make startInit throw a RuntimeException.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Credentials;
import app.res.StringIds;
import example.GameActivity;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {
    @Test
    public void serverErrorFailsInitWithTheMappedMessage() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        Backend.control("/stub/config?initError=1010");
        // GameActivity.received is a static list shared by all tests, so it is cleared before the
        // press; index 0 is then this test's first callback.
        GameActivity.received.clear();
        new GameDriver().press("init");
        assertEquals("onInitFailed 1010 " + RuntimeEnvironment.getApplication().getString(StringIds.networkError),
                GameActivity.received.get(0));
    }

    @Test
    public void emptyCredentialsThrow() {
        GameDriver driver = new GameDriver();
        assertThrows(RuntimeException.class, () -> SdkManager.getInstance2().startInit(driver.game,
                new Credentials.CredentialsBuilder().build(), driver.game.listener));
    }
}
