/*
 * Robolectric tests of the floating button shown after login, with helpers that FloatWindowTest
 * reuses. loggedIn resets the backend and runs init and login in the example game. window finds a
 * shown view of a given type among the views the shadow window manager holds. The test opens the
 * menu from the button, checks where it appears and what it holds, then follows one key into the
 * user centre.
 */
package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import com.sf.sdk.ui.activity.UserCenter2Activity;
import com.sf.sdk.ui.widget.floating.FloatMenuView;
import com.sf.sdk.ui.widget.floating.FloatWindow;

import app.res.IdRes;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    @Test
    public void afterLoginTheMenuOpensTheCentreOnTheTappedKey() throws Exception {
        GameDriver driver = loggedIn();
        // The stand-in's float config enables the menu with its window keys.
        FloatWindow button = window(driver, FloatWindow.class);
        View toggle = button.findViewById(IdRes.float_menu_button);
        // The button is untucked first, so its x is the position the menu is placed beside. The
        // 501 ms idle runs work posted up to just past 500 ms.
        if (button.isTucked()) {
            // Left alone for 3 s the button tucks itself at the edge; a tap brings it back.
            toggle.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
        }
        // The button's own params are read before the tap, so the test can show that the menu gets
        // separate params and the button does not move.
        WindowManager.LayoutParams own = button.getWindowParams();
        int x = own.x;
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
        FloatMenuView menu = window(driver, FloatMenuView.class);
        // On the right edge the menu opens left of the button, in its own params of the button's format.
        WindowManager.LayoutParams shown = (WindowManager.LayoutParams) menu.getLayoutParams();
        // shown != own checks for separate objects, shown.x < x checks that the menu opens to the
        // left, and equal formats match the button.
        assertTrue(shown != own && shown.x < x && shown.format == own.format);
        assertEquals(x, own.x);
        GridView grid = menu.findViewById(IdRes.float_menu_grid);
        // The grid holds five keys, and the third one is tagged pack.
        assertEquals(5, grid.getCount());
        View pack = grid.getChildAt(2).findViewById(IdRes.itemRoot);
        assertEquals("pack", pack.getTag(IdRes.itemRoot));
        pack.performClick();
        // settle lets the started activity come up before the top activity is checked.
        driver.settle();
        assertTrue(driver.top() instanceof UserCenter2Activity);
        assertEquals(View.VISIBLE, driver.find("gift_list").getVisibility());
    }

    /** Init and login, after which the float config shows the float button. */
    static GameDriver loggedIn() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("login");
        driver.settle();
        return driver;
    }

    static <T extends View> T window(GameDriver driver, Class<T> type) {
        WindowManager manager = (WindowManager) driver.game.getSystemService(Context.WINDOW_SERVICE);
        // Scans the views the shadow manager holds in order and returns the first of the requested
        // type. If none matches, the test fails.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
