package cn.thinkingdata.core.sp;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * Stand-in for ThinkingData's SharedPreferencesStorage (not served by Maven Central), not the
 * real SDK: one value kept under storageKey in a preferences file, loaded on first get and
 * created by create() when nothing is stored.
 */
public abstract class SharedPreferencesStorage<T> {
    protected T data;
    protected final String storageKey;
    private final Future<SharedPreferences> loadStoredPreferences;

    public SharedPreferencesStorage(Future<SharedPreferences> loadStoredPreferences, String storageKey) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.storageKey = storageKey;
    }

    public T create() {
        return null;
    }

    public abstract void save(SharedPreferences.Editor editor, T data);

    public abstract void load(SharedPreferences sharedPreferences);

    public T get() {
        if (data == null) {
            synchronized (loadStoredPreferences) {
                SharedPreferences prefs = preferences();
                if (prefs != null) {
                    load(prefs);
                }
                if (data == null) {
                    T value = create();
                    if (value != null) {
                        put(value);
                    }
                }
            }
        }
        return data;
    }

    public void put(T value) {
        data = value;
        synchronized (loadStoredPreferences) {
            SharedPreferences prefs = preferences();
            if (prefs != null) {
                save(prefs.edit(), value);
            }
        }
    }

    private SharedPreferences preferences() {
        try {
            return loadStoredPreferences.get();
        } catch (Exception e) {
            return null;
        }
    }
}
