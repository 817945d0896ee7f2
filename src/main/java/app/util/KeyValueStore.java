/*
 * Reads and writes single values in the private "sf_sdk" preferences file, which is separate from
 * the account file. Writes use apply and finish in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContext;

/**
 * The SDK's key-value settings in SharedPreferences.
 */
public class KeyValueStore {

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("sf_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Returns null when the key was never stored, so callers test for empty, as getDeviceId
        // does.
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
