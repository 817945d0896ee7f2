/*
 * Supplies the analytics library with four preference-backed stores, all built on the same shared
 * preferences handle, and maps the library's integer type keys to them. AnalyticsStore reads and
 * writes through these same type numbers.
 */
package thinking.storage;

import android.content.Context;

import cn.thinkingdata.core.sp.AbstractStoragePlugin;
import cn.thinkingdata.core.sp.SharedPreferencesStorage;

import util.CommonUtils;

public class AnalyticsStoragePlugin extends AbstractStoragePlugin {
    private UserIdStorage userIdStorage;
    private TokenStorage tokenStorage;
    private StartTimeStorage startTimeStorage;
    private RandomDeviceIdStorage deviceIdStorage;

    public AnalyticsStoragePlugin(Context context) {
        super(context, "com.thinkingdata.analyse");
    }

    @Override
    protected void createStorage(Context context) {
        userIdStorage = new UserIdStorage(storedSharedPrefs);
        tokenStorage = new TokenStorage(storedSharedPrefs);
        // The start-time store is also given the current process name.
        startTimeStorage = new StartTimeStorage(CommonUtils.getProcessName(context), storedSharedPrefs);
        deviceIdStorage = new RandomDeviceIdStorage(storedSharedPrefs);
    }

    @Override
    protected SharedPreferencesStorage getSharePreferenceStorage(int type) {
        // Type 9 is the user id, 5 the token, 8 the random device id and 4 the start time; any
        // other type returns null.
        switch (type) {
            case 9:
                return userIdStorage;
            case 5:
                return tokenStorage;
            case 8:
                return deviceIdStorage;
            case 4:
                return startTimeStorage;
            default:
                return null;
        }
    }
}
