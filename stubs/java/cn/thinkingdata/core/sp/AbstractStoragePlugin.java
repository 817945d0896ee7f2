package cn.thinkingdata.core.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Stand-in for ThinkingData's AbstractStoragePlugin (not served by Maven Central), not the real
 * SDK: opens the named preferences file and routes save/get by an int type to the storage the
 * subclass returns for it.
 */
public abstract class AbstractStoragePlugin {
    protected Future<SharedPreferences> storedSharedPrefs;

    public AbstractStoragePlugin(Context context, String name) {
        storedSharedPrefs = CompletableFuture.completedFuture(context.getSharedPreferences(name, Context.MODE_PRIVATE));
        createStorage(context);
    }

    protected abstract void createStorage(Context context);

    protected abstract SharedPreferencesStorage getSharePreferenceStorage(int type);

    public <T> void save(int type, T value) {
        SharedPreferencesStorage storage = getSharePreferenceStorage(type);
        if (storage != null) {
            storage.put(value);
        }
    }

    public <T> T get(int type) {
        SharedPreferencesStorage storage = getSharePreferenceStorage(type);
        return storage == null ? null : (T) storage.get();
    }
}
