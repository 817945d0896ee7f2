/*
 * Collects profile identifiers and two property objects through setters and serializes them with
 * toJson into one JSON string.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfilePayload {

    private String sdkVersion,
            deviceId,
            distinctId,
            localRegion;
    /**
     * Held as the caller's JSONObject references, so changes made to them after setting show up in
     * later toJson output.
     */
    private JSONObject superProperties,
            presetProperties;

    /**
     * The property objects are nested as JSON objects, not strings; null fields drop their keys
     * since JSONObject.put removes a key for null, and on JSONException the stack trace is printed
     * and the partial object is returned.
     */
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("sdkVersion", this.sdkVersion);
            root.put("deviceId", this.deviceId);
            root.put("distinctId", this.distinctId);
            root.put("localRegion", this.localRegion);
            root.put("superProperties", this.superProperties);
            root.put("presetProperties", this.presetProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDistinctId() {
        return this.distinctId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public void setLocalRegion(String localRegion) {
        this.localRegion = localRegion;
    }

    public void setPresetProperties(JSONObject presetProperties) {
        this.presetProperties = presetProperties;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSuperProperties(JSONObject superProperties) {
        this.superProperties = superProperties;
    }
}
