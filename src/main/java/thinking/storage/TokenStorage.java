package thinking.storage;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * The token kept by the analytics preference store (key 5 of AnalyticsStore), a string slot like
 * the user id's; saving null clears it.
 */
public class TokenStorage extends UserIdStorage {
    public TokenStorage(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "token");
    }
}
