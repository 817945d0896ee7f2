package thinking.storage;

import android.content.SharedPreferences;

import cn.thinkingdata.core.sp.SharedPreferencesStorage;

import java.util.concurrent.Future;

/**
 * The logged-in user id kept by the analytics preference store (key 9 of AnalyticsStore): one
 * string slot, null until set.
 */
public class UserIdStorage extends SharedPreferencesStorage {
    public UserIdStorage(Future<SharedPreferences> sharedPrefs) {
        this(sharedPrefs, "userId");
    }

    protected UserIdStorage(Future<SharedPreferences> sharedPrefs, String storageKey) {
        super(sharedPrefs, storageKey);
    }

    @Override
    public void load(SharedPreferences sharedPreferences) {
        this.data = sharedPreferences.getString(storageKey, null);
    }

    @Override
    public void save(SharedPreferences.Editor editor, Object data) {
        editor.putString(storageKey, (String) data);
        editor.apply();
    }
}
