/*
 * Starts the backend but sets no stub config, and builds a GameActivity through Robolectric's full
 * lifecycle. It then clicks the view tagged "init" under the content root and expects the latest
 * dialog to be a MessageDialog.
 */
package app.session;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.MessageDialog;
import example.GameActivity;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class InitOfflineTest {
    @Test
    public void offlineStartShowsTheNetworkDialog() throws Exception {
        Backend.ensureStarted();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.findViewById(android.R.id.content).findViewWithTag("init").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }
}
