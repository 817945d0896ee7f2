package thinking.storage;

import android.content.SharedPreferences;

import cn.thinkingdata.core.sp.SharedPreferencesStorage;

import java.util.concurrent.Future;

/**
 * The token kept by the analytics preference store (key 5 of AnalyticsStore); saving null clears
 * it.
 */
public class TokenStorage extends SharedPreferencesStorage {
    public TokenStorage(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "token");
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
