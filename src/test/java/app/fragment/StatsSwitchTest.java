package app.fragment;

import static app.fragment.LoginTest.init;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameDriver;
import testsupport.Backend;

/** stats 1, in a JVM of its own: the SDK keeps the init config. */
@RunWith(RobolectricTestRunner.class)
public class StatsSwitchTest {

    /** A guest who switches accounts is first offered the chooser (link the guest, or switch). */
    @Test
    public void guestSwitchOffersTheChooser() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        Backend.control("/stub/config?stats=1");
        GameDriver driver = init(1);
        driver.press("login");
        driver.press("switch");
        assertEquals(View.VISIBLE, driver.find("defaultLayout").getVisibility());
    }
}
