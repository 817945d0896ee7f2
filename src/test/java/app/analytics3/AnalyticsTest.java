/*
 * Robolectric tests that drive the example game and check, through captured log output, that
 * analytics events reach ThinkingData and Firebase. They also check that an invalid custom event
 * name is rejected. Each test starts from a reset backend. The shared logged helper polls
 * ShadowLog and advances the main looper between polls, and other tests reuse it.
 */
package app.analytics3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import ads.AdManager;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void resetBackend() throws Exception {
        // The reset runs before every test, so backend state from an earlier test does not carry
        // over.
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    /** Lets the main looper and the plugins' background threads run until the log holds text, at most 4 s. */
    public static boolean logged(String tag, String text) throws InterruptedException {
        // The deadline is 4000 ms. Each round idles 50 ms of looper time and sleeps 50 ms of real
        // time, giving about 40 rounds before false is returned.
        long end = System.currentTimeMillis() + 4000;
        while (true) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Idling runs the tasks queued on the main looper, while the sleep gives background
            // threads real time to log.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void initAndLoginReachThinkingDataAndFirebase() throws Exception {
        Backend.control("/stub/config?testMode=1");
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("login");
        assertTrue(logged("ThinkingAnalytics", "\"#event_name\":\"sdk_init_success\""));
        assertTrue(logged("ThinkingAnalytics", "\"#event_name\":\"sdk_login_success\""));
        assertTrue(logged("ThinkingAnalytics", "\"user_id\":\"10000001\""));
        assertTrue(logged("SFSDK", "Firebase event sdk_init_start uploaded successfully."));
        assertTrue(logged("SFSDK", "Firebase event sdk_init_success uploaded successfully."));
        assertTrue(logged("SFSDK", "Firebase event sdk_login_success uploaded successfully."));
    }

    @Test
    public void customEventNamesAreChecked() throws Exception {
        Backend.control("/stub/config?testMode=1");
        new GameDriver().press("init");
        Map<String, Object> data = new HashMap<>();
        data.put("level", 2);
        AdManager.getInstance().trackEvent("2level", data);
        AdManager.getInstance().trackEvent("level_up2", data);
        assertTrue(logged("ThinkingAnalytics", "\"#event_name\":\"level_up2\""));
        // The test asserts that 2level is rejected with a log line, while level_up2 is tracked.
        assertTrue(logged("SFSDK", "The event name 2level is invalid."));
        // This assertFalse waits the full 4 s, because logged returns false only at its deadline.
        // The two checks before it have already let tracking run.
        assertFalse(logged("ThinkingAnalytics", "\"#event_name\":\"2level\""));
    }
}
