package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for ThinkingData's TDPresetProperties (not served by Maven Central), not the real SDK:
 * the device properties sent with every event.
 */
public class TDPresetProperties {
    private final JSONObject properties;

    TDPresetProperties(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject toEventPresetProperties() {
        try {
            return new JSONObject(properties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
