/*
 * Runs init with the backend configured for push=1 and minVersionCode=99, then counts shown
 * dialogs by type. One ContactDialog and one AppExitDialog appear, and confirming the
 * AppExitDialog stores sf.agreement as 1. A second init then adds no further AppExitDialog.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.AppExitDialog;
import app.dialog.ContactDialog;
import app.res.IdRes;
import app.util.KeyValueStore;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class InitPromptsTest {
    @Test
    public void consentIsAskedUntilConfirmedAndUpdateBelowMinVersion() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        Backend.control("/stub/config?push=1&minVersionCode=99");
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.settle();
        assertEquals(1, shown(ContactDialog.class));
        assertEquals(1, shown(AppExitDialog.class));
        ShadowDialog.getShownDialogs().stream().filter(AppExitDialog.class::isInstance).findFirst().get()
                .findViewById(IdRes.exit_confirm).performClick();
        assertEquals(1, KeyValueStore.getInt("sf.agreement", 0));
        driver.press("init");
        assertEquals(1, shown(AppExitDialog.class));
    }

    /**
     * Counts every dialog Robolectric recorded as shown during this test, not only those still
     * open, keeping those of the given class or its subclasses.
     */
    private static long shown(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }
}
