package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import example.GameDriver;

/** What a player does to a whole SDK screen, beyond its views. */
public final class Screens {
    private Screens() {
    }

    /** Another app (the mail app) comes over the screen, then the player returns to it. */
    public static void leaveAndReturn(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "return"));
    }

    /** Taps a view of the screen in front, then closes that screen before the reply comes back. */
    public static void tapThenClose(GameDriver driver, String idName) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
        driver.find(idName).performClick();
        Activity screen = driver.top();
        screen.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
        driver.settle();
    }
}
