package config;

import android.content.Context;

import form.FormEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The SDK's local settings, read once from the asset sf_sdk_config.json. JSON values are handed
 * out as JSON strings; missing ones as null.
 */
public class LocalSettings {
    private JSONObject settings = new JSONObject();

    public LocalSettings(Context context) {
        try {
            settings = new JSONObject(FormEncoder.readString(context.getAssets().open("sf_sdk_config.json")));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private String json(String key) {
        Object value = settings.opt(key);
        return value == null ? null : value.toString();
    }

    public String getAppId() {
        return settings.optString("appId");
    }

    public String getAppKey() {
        return settings.optString("appKey");
    }

    /**
     * The AppLovin SDK key.
     */
    public String getAppLovinKey() {
        return settings.optString("appLovinKey");
    }

    /**
     * The platform id, sent as the platformId header.
     */
    public String getPlatformId() {
        return settings.optString("platformId");
    }

    /**
     * The platform name.
     */
    public String getPlatformName() {
        return settings.optString("platformName");
    }

    /**
     * {"data":{id:{apiUrl, ...}}} or null.
     */
    public String getDomainConfig() {
        return json("domainConfig");
    }

    /**
     * {id: domain list url}.
     */
    public String getDomainKeys() {
        return json("domainKeys");
    }

    /**
     * {"data":{init config}} or null.
     */
    public String getInitConfig() {
        return json("initConfig");
    }

    public boolean shouldShowNetworkTip() {
        return settings.optBoolean("showNetworkTip", true);
    }

    public boolean isUserCenter1Enabled() {
        return settings.optBoolean("userCenter1");
    }

    public String getThinkingAppId() {
        return settings.optString("thinkingAppId");
    }

    public String getThinkingServerUrl() {
        return settings.optString("thinkingServerUrl");
    }
}
