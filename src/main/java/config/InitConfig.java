/*
 * Wraps the init config JSON and reads each setting straight from it on demand. Scalar getters use
 * org.json's opt methods, so a missing key reads as 0 or an empty string instead of failing. Only
 * the two nested groups are wrapped once, in the constructor: the reportMode object as
 * CommunityLinks and the initConfigSettings object as UpdatePrompt. Each stays null when its
 * object is absent.
 */
package config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The init config: the "data" object of /user/init. toJson gives back the same keys, so a saved
 * copy reads back through the constructor.
 */
public class InitConfig {
    private final JSONObject json;
    private int state;
    private final CommunityLinks communityLinks;
    private final UpdatePrompt updatePrompt;

    /**
     * json must not be null. The object itself is kept, not copied, so later changes to it show
     * through every getter and through both nested wrappers.
     */
    public InitConfig(JSONObject json) {
        this.json = json;
        JSONObject mode = json.optJSONObject("reportMode");
        this.communityLinks = mode == null ? null : new CommunityLinks(mode);
        JSONObject settings = json.optJSONObject("initConfigSettings");
        this.updatePrompt = settings == null ? null : new UpdatePrompt(settings);
    }

    /**
     * Returns a fresh object parsed from the serialized config, so a caller can change the copy
     * without touching this config.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject(json.toString());
    }

    /**
     * Returns null when the key is absent or not an array, so a caller can tell no list from an
     * empty one. Elements are turned into strings with optString.
     */
    private static List<String> list(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getHost() {
        return json.optString("host");
    }

    public String getBackupHost() {
        return json.optString("backupHost");
    }

    public int getEmailLogin() {
        return json.optInt("emailLogin");
    }

    public int getSocialLogin() {
        return json.optInt("socialLogin");
    }

    public int getLoginSwitch() {
        return json.optInt("loginSwitch");
    }

    public int getTestMode() {
        return json.optInt("testMode");
    }

    /**
     * The payment switch.
     */
    public int getPaymentSwitch() {
        return json.optInt("crashReport");
    }

    /**
     * The privacy prompt switch.
     */
    public int getPrivacyPrompt() {
        return json.optInt("push");
    }

    public List<String> getLinkList() {
        return list(json, "blockList");
    }

    public List<String> getAllowList() {
        return list(json, "allowList");
    }

    public String getGoogleWebClientId() {
        return json.optString("productId");
    }

    /**
     * The terms of service URL.
     */
    public String getTermsUrl() {
        return json.optString("encryptKey");
    }

    /**
     * The privacy policy URL.
     */
    public String getPrivacyUrl() {
        return json.optString("secretKey");
    }

    public int getVersion() {
        return json.optInt("version");
    }

    public int getCache() {
        return json.optInt("cache");
    }

    public int getStats() {
        return json.optInt("stats");
    }

    public String getClientSubnet() {
        return json.optString("clientSubnet");
    }

    public CommunityLinks getCommunityLinks() {
        return communityLinks;
    }

    public UpdatePrompt getUpdatePrompt() {
        return updatePrompt;
    }

    /**
     * Community links: enabled, and one URL per network.
     */
    public static class CommunityLinks {
        private final JSONObject json;

        CommunityLinks(JSONObject json) {
            this.json = json;
        }

        public boolean isEnabled() {
            // Enabled only for exactly 1; a missing key, 0 or any other number reads as disabled.
            return json.optInt("enabled") == 1;
        }

        /**
         * Looks up a URL by network key. An unknown network gives an empty string.
         */
        public String getUrl(String name) {
            return json.optString(name);
        }

        public String getFacebook() {
            return getUrl("facebook");
        }

        public String getDiscord() {
            return getUrl("discord");
        }

        public String getInstagram() {
            return getUrl("instagram");
        }

        public String getTwitter() {
            return getUrl("twitter");
        }

        public String getLine() {
            return getUrl("line");
        }
    }

    /**
     * The update prompt: download URL, minimum version code, contact, required flag and text.
     */
    public static class UpdatePrompt {
        private final JSONObject json;

        UpdatePrompt(JSONObject json) {
            this.json = json;
        }

        public String getDownloadUrl() {
            return json.optString("downloadUrl");
        }

        public long getMinVersionCode() {
            // Reads as 0 when the key is missing.
            return json.optLong("minVersionCode");
        }

        public String getContact() {
            return json.optString("contact");
        }

        public boolean isRequired() {
            // Same rule as isEnabled: only 1 means required.
            return json.optInt("required") == 1;
        }

        public String getDisplayText() {
            return json.optString("displayText");
        }
    }
}
