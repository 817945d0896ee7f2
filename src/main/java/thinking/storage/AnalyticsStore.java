/*
 * Process-wide accessor for the analytics values, created once from the first context passed and
 * backed by one AnalyticsStoragePlugin. Each getter and setter passes a fixed type number to the
 * plugin and casts the stored value.
 */
package thinking.storage;

import android.content.Context;

public class AnalyticsStore {

    /**
     * Token reads and token clearing share tokenLock, so they never interleave; userIdLock guards
     * user-id reads.
     */
    private static final Object userIdLock = new Object();
    private static final Object tokenLock = new Object();

    private static AnalyticsStore instance;
    private final AnalyticsStoragePlugin storage;

    private AnalyticsStore(Context context) {
        storage = new AnalyticsStoragePlugin(context);
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static AnalyticsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsStore.class) {
                if (instance == null) {
                    instance = new AnalyticsStore(context);
                }
            }
        }
        return instance;
    }

    public void clearToken() {
        synchronized (tokenLock) {
            // Saving null under type 5 is how the token is cleared.
            storage.save(5, null);
        }
    }

    public void setStartTime(Long startTime) {
        storage.save(4, startTime);
    }

    public void setRandomDeviceId(String deviceId) {
        storage.save(8, deviceId);
    }

    public Long getStartTime() {
        return (Long) storage.get(4);
    }

    public String getToken() {
        synchronized (tokenLock) {
            return (String) storage.get(5);
        }
    }

    public String getRandomDeviceId() {
        return (String) storage.get(8);
    }

    public String getUserId() {
        synchronized (userIdLock) {
            return (String) storage.get(9);
        }
    }
}
