/*
 * Holds one gift code record parsed from a JSON object, with every field read as a string.
 */
package sdk.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 表示礼包码信息
 *
 */
public class GiftCode {
    private String id;
    private String code;
    private String giftName;
    private String description;
    private String iconUrl;
    private String createTime;
    private String appId;

    public GiftCode(JSONObject json) {
        this.id = json.optString("id");
        this.code = json.optString("code");
        // The JSON keys differ in case from the field names: giftname and appID are read exactly
        // as spelled.
        this.giftName = json.optString("giftname");
        this.description = json.optString("description");
        this.iconUrl = json.optString("iconUrl");
        this.createTime = json.optString("createTime");
        this.appId = json.optString("appID");
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return this.description;
    }

    public String getGiftName() {
        return this.giftName;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getId() {
        return this.id;
    }

    public boolean hasCode() {
        // A missing code parses as an empty string, so hasCode is false until setCode supplies a
        // non-empty value.
        return !TextUtils.isEmpty(this.code);
    }
}
