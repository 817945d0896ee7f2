package thinking.storage;

import android.content.SharedPreferences;

import cn.thinkingdata.core.sp.SharedPreferencesStorage;

import java.util.concurrent.Future;

/**
 * The start time kept by the analytics preference store (key 4 of AnalyticsStore), one value per
 * process name.
 */
public class StartTimeStorage extends SharedPreferencesStorage {
    public StartTimeStorage(String processName, Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "startTime_" + processName);
    }

    @Override
    public void load(SharedPreferences sharedPreferences) {
        this.data = sharedPreferences.getLong(storageKey, 0L);
    }

    @Override
    public void save(SharedPreferences.Editor editor, Object data) {
        editor.putLong(storageKey, data == null ? 0L : (Long) data);
        editor.apply();
    }
}
