/*
 * Keeps a random device id in shared preferences under the key randomDeviceID, loading it as a
 * string and writing it back through an editor.
 */
package thinking.storage;

import android.content.SharedPreferences;

import cn.thinkingdata.core.sp.SharedPreferencesStorage;

import java.util.concurrent.Future;

import util.CommonUtils;

public class RandomDeviceIdStorage extends SharedPreferencesStorage {
    public RandomDeviceIdStorage(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "randomDeviceID");
    }

    @Override
    public String create() {
        // New values come from CommonUtils.randomString(16).
        return CommonUtils.randomString(16);
    }

    @Override
    public void load(SharedPreferences sharedPreferences) {
        // A missing key loads as the empty string.
        this.data = sharedPreferences.getString(storageKey, "");
    }

    @Override
    public void save(SharedPreferences.Editor editor, Object data) {
        this.putString(editor, (String) data);
    }

    public void putString(SharedPreferences.Editor editor, String newValue) {
        editor.putString(storageKey, newValue);
        // apply writes asynchronously, so the call returns before the value reaches disk.
        editor.apply();
    }
}
