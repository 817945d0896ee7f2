package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.sf.sdk.ui.widget.floating.FloatWindow;

import app.res.IdRes;
import example.GameDriver;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    @Test
    public void draggedButtonSnapsToTheNearerEdge() throws Exception {
        GameDriver driver = FloatMenuTest.loggedIn();
        FloatWindow button = FloatMenuTest.window(driver, FloatWindow.class);
        // Left alone the button tucks itself at the edge; a tap brings it back, and it can be dragged.
        idle(4000);
        assertTrue(button.isTucked());
        button.findViewById(IdRes.float_menu_button).performClick();
        idle(300);
        assertFalse(button.isTucked());
        int screenWidth = driver.game.getResources().getDisplayMetrics().widthPixels;
        float start = button.getWindowX();
        assertEquals(screenWidth - button.getWidth(), start, 1);
        // A finger on the button drags it to the left half of the screen; let go, it snaps to the left edge.
        float target = screenWidth * 0.3f;
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_MOVE, target + 20 - start + 5, 200);
        touch(button, MotionEvent.ACTION_MOVE, target - start + 5, 210);
        assertEquals(target, button.getWindowX(), 1);
        touch(button, MotionEvent.ACTION_UP, target - start + 5, 210);
        idle(300);
        assertEquals(0, button.getWindowX(), 0);
    }

    @Test
    public void freshButtonCanBeDraggedBeforeItTucks() throws Exception {
        GameDriver driver = FloatMenuTest.loggedIn();
        // A button shown just now, as the SDK shows one after login, has not tucked itself yet.
        FloatMenuManager manager = new FloatMenuManager();
        manager.setActivity(driver.game);
        manager.show();
        idle(100);
        FloatWindow button = manager.getOrCreateWindow();
        assertFalse(button.isTucked());
        float start = button.getWindowX();
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_MOVE, -95, 200);
        touch(button, MotionEvent.ACTION_MOVE, -195, 210);
        assertEquals(start - 200, button.getWindowX(), 1);
        // Logging out takes the SDK's own button away again for the other test.
        manager.hide();
        driver.press("logout");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(FloatWindow window, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }
}
