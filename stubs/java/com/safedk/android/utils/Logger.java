package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's com.safedk.android.utils.Logger (not served by Maven Central), not the
 * real SDK: only the members this project calls, which just log.
 */
public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
