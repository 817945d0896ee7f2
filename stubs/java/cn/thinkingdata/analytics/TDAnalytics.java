package cn.thinkingdata.analytics;

import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for ThinkingData's TDAnalytics (not served by Maven Central), not the real SDK: only
 * the static members this project calls. Events go to the ThinkingAnalyticsSDK instance made by
 * init, which keeps and logs them; super properties are kept in a map.
 */
public class TDAnalytics {
    // app id -> instance, filled by init
    public static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();

    private static ThinkingAnalyticsSDK defaultInstance;
    private static final String deviceId = UUID.randomUUID().toString();

    public static void init(TDConfig config) {
        synchronized (sInstances) {
            ThinkingAnalyticsSDK instance = sInstances.get(config.getAppId());
            if (instance == null) {
                instance = new ThinkingAnalyticsSDK();
                sInstances.put(config.getAppId(), instance);
            }
            defaultInstance = instance;
        }
    }

    private static ThinkingAnalyticsSDK instance() {
        synchronized (sInstances) {
            return defaultInstance;
        }
    }

    /** Every tracked event is logged by this stand-in, so a run shows it; the switch changes nothing. */
    public static void enableLog(boolean enable) {
    }

    /** Automatic tracking of app events is not part of this stand-in. */
    public static void enableAutoTrack(int types) {
    }

    public static void track(String eventName, JSONObject properties) {
        ThinkingAnalyticsSDK sdk = instance();
        if (sdk == null) {
            Log.w("ThinkingAnalytics", "track " + eventName + " ignored: init not called.");
            return;
        }
        sdk.track(eventName, properties, getDistinctId());
    }

    public static void login(String accountId) {
        ThinkingAnalyticsSDK sdk = instance();
        if (sdk != null) {
            sdk.login(accountId);
        }
    }

    public static void logout() {
        ThinkingAnalyticsSDK sdk = instance();
        if (sdk != null) {
            sdk.logout();
        }
    }

    public static void setSuperProperties(JSONObject properties) {
        ThinkingAnalyticsSDK sdk = instance();
        if (sdk != null && properties != null) {
            sdk.setSuperProperties(properties);
        }
    }

    public static JSONObject getSuperProperties() {
        ThinkingAnalyticsSDK sdk = instance();
        return sdk == null ? new JSONObject() : sdk.getSuperProperties();
    }

    public static String getDeviceId() {
        return deviceId;
    }

    // Without a login the device id serves as the distinct id.
    public static String getDistinctId() {
        return deviceId;
    }

    public static String getLocalRegion() {
        return Locale.getDefault().getCountry();
    }

    public static TDPresetProperties getPresetProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("#device_id", deviceId);
            properties.put("#os", "Android");
            properties.put("#os_version", Build.VERSION.RELEASE);
            properties.put("#device_model", Build.MODEL);
            properties.put("#manufacturer", Build.MANUFACTURER);
            properties.put("#system_language", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            // put with a non-null key and a String value does not throw
        }
        return new TDPresetProperties(properties);
    }
}
