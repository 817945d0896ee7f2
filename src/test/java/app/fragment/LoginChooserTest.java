package app.fragment;

import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static app.fragment.LoginTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameDriver;
import testsupport.Backend;

/** The login screen's chooser (a guest with stats 1), in a JVM of its own: the SDK keeps the session and saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginChooserTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    /** An account registered from behind the chooser closes the login screen. */
    @Test
    public void registerFromChooserClosesLogin() throws Exception {
        Backend.control("/stub/config?stats=1");
        GameDriver driver = init(1);
        driver.press("login");
        driver.press("switch");
        driver.press("click:defaultSecondaryButton");
        driver.press("click:addAccountButton");
        register(driver, "player1", "secret123");
        assertEquals("onAdLoaded uid=10000002 name=player1", last());
        driver.settle();
        assertSame(driver.game, driver.top());
    }
}
