/*
 * Collects attribution fields through setters and turns them into a flat JSON string with toJson,
 * one key per field; only the values set when toJson runs appear.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionPayload {

    private String sdkVersion;
    private String appsFlyerUid;
    private String attributionId;
    private String outOfStore;
    private String conversionData;

    /**
     * A null field leaves its key out, because JSONObject.put with a null value removes the key; a
     * JSONException is printed and the keys put before it are still returned.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("sdkVersion", this.sdkVersion);
            object.put("appsFlyerUID", this.appsFlyerUid);
            object.put("attributionId", this.attributionId);
            object.put("outOfStore", this.outOfStore);
            object.put("conversionData", this.conversionData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void setAppsFlyerUid(String appsFlyerUid) {
        this.appsFlyerUid = appsFlyerUid;
    }

    public void setAttributionId(String attributionId) {
        this.attributionId = attributionId;
    }

    public void setOutOfStore(String outOfStore) {
        this.outOfStore = outOfStore;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
