package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for ThinkingData's ThinkingAnalyticsSDK (not served by Maven Central), not the real
 * SDK: one instance per app id that keeps its tracked events in memory and logs them; nothing is
 * sent to a server.
 */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";

    private final TDConfig config;
    private final JSONObject superProperties = new JSONObject();
    private final List<JSONObject> events = new ArrayList<>();
    private String accountId;
    private int autoTrackTypes;

    ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public TDConfig getConfig() {
        return config;
    }

    synchronized void track(String eventName, JSONObject properties, String distinctId, boolean log) {
        try {
            JSONObject event = new JSONObject();
            event.put("#event_name", eventName);
            event.put("#time", System.currentTimeMillis());
            event.put("#distinct_id", distinctId);
            event.putOpt("#account_id", accountId);
            JSONObject merged = new JSONObject(superProperties.toString());
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    merged.put(key, properties.get(key));
                }
            }
            event.put("properties", merged);
            events.add(event);
            if (log) {
                Log.i(TAG, "track: " + event);
            }
        } catch (JSONException e) {
            Log.w(TAG, "track " + eventName + " failed: " + e.getMessage());
        }
    }

    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    synchronized void setSuperProperties(JSONObject properties) {
        try {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "setSuperProperties failed: " + e.getMessage());
        }
    }

    synchronized JSONObject getSuperProperties() {
        try {
            return new JSONObject(superProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    synchronized void logout() {
        this.accountId = null;
    }

    synchronized String getAccountId() {
        return accountId;
    }

    synchronized void enableAutoTrack(int types) {
        this.autoTrackTypes = types;
    }
}
