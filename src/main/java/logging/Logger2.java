/*
 * Thin static logging layer over android.util.Log. The short aliases d, log, i and e delegate to
 * the long-named methods, and each message passes through String.valueOf, so a null message prints
 * as "null". Debug output is checked against the flag on every call.
 */
package logging;

import android.util.Log;

/**
 * The SDK's log: info, warnings and errors always go to logcat; debug lines only after
 * setDebug(true), which the game turns on through setPersonalized.
 */
public class Logger2 {
    /**
     * setDebug writes both flags, but only debugEnabled is read in this class. They are volatile
     * so that a change made on one thread is seen by logging calls on others.
     */
    public static volatile boolean debug = false;
    public static volatile boolean debugEnabled = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
        debugEnabled = enabled;
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        error(tag, message, error);
    }
}
