package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for ThinkingData's ThinkingAnalyticsSDK (not served by Maven Central), not the real
 * SDK: one instance per app id that builds each tracked event and logs it (tag ThinkingAnalytics,
 * "track: " and the event) and prints it, so a run shows what it was given; nothing is sent to a
 * server.
 */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";

    private final JSONObject superProperties = new JSONObject();
    private String accountId;

    synchronized void track(String eventName, JSONObject properties, String distinctId) {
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
            Log.i(TAG, "track: " + event);
            System.out.println("[ThinkingData] " + event);
        } catch (JSONException e) {
            Log.w(TAG, "track " + eventName + " failed: " + e.getMessage());
        }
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
}
