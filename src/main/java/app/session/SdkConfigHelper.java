/*
 * Static helpers for SDK session setup. They load and save the init and domain configuration,
 * prompt for privacy consent and app updates, turn role metrics into analytics events, and report
 * network errors together with a ping. Configuration is stored encoded in KeyValueStore. A saved
 * value takes precedence over the local settings' JSON until the key is cleared. JSON errors are
 * printed and produce null or no write; they are not thrown.
 */
package app.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.analytics3.AnalyticsManager;
import app.dialog.AppExitDialog;
import app.dialog.ContactDialog;
import app.model.SessionMetrics;
import app.util.ConfigCodec;
import app.util.Hasher;
import app.util.KeyValueStore;
import app.util.NetworkPinger;
import app.util.PackageUtils;
import config.InitConfig;
import config.LocalSettings;
import logging.Logger2;
import sdk.model.DomainConfig;
import sdk.model.UrlConfig;
import sdk.threads.ThreadUtils;
import session.SdkSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfigHelper {

    /**
     * The cached encoded config always wins, and this method never refreshes it. Otherwise the
     * config is built from the local settings' "data" node. Returns null when neither source has data or
     * any JSON fails to parse.
     */
    public static DomainConfig loadDomainConfig() {
        // One try block covers both sources, so a JSON error anywhere, including in the key list,
        // ends in null.
        try {
            String configCached = KeyValueStore.getString("sf.domain.config");
            // A cached value that fails to decode into JSON makes the method return null; it does
            // not fall back to the settings.
            if(!TextUtils.isEmpty(configCached)) {
                String decoded = ConfigCodec.decode(configCached);
                JSONObject cachedJson = new JSONObject(decoded);
                return new DomainConfig(cachedJson);
            }

            JSONObject dataNode = null;
            LocalSettings settings = SdkSession.getInstance().getSettings();
            String configJson = settings == null ? null : settings.getDomainConfig();
            if(!TextUtils.isEmpty(configJson)) {
                JSONObject parsed = new JSONObject(configJson);
                dataNode = parsed.optJSONObject("data");
            }

            DomainConfig config = null;
            // If the settings exist but have no "data" object, execution falls through to return
            // null.
            if(settings != null && dataNode != null) {
                // Only the first key the iterator returns is used. For example,
                // {"k7":"abc","k8":"def"} gives DomainConfig("k7","abc"), and an empty object
                // gives "id1" with a null value.
                String keyCached = settings.getDomainKeys( );
                JSONObject keyMap = new JSONObject(keyCached);
                Iterator keyIterator = keyMap.keys();
                if(keyIterator.hasNext()) {
                    String id = (String)keyIterator.next();
                    config = new DomainConfig(id, keyMap.getString(id));
                } else {
                    config = new DomainConfig("id1", null);
                }

                // Keeps domains in the order the JSON keys are iterated.
                HashMap domains = new LinkedHashMap();
                Iterator domainIterator = dataNode.keys();

                while(domainIterator.hasNext()) {
                    String domainId = (String)domainIterator.next();
                    // The server address list sits beside the domains as a string.
                    if(dataNode.optJSONObject(domainId) == null) {
                        continue;
                    }
                    // Each nested object becomes a UrlConfig under its key. For example,
                    // {"api":{...},"gameServerIp":"..."} yields the single domain "api".
                    UrlConfig urlConfig = new UrlConfig(dataNode.getJSONObject(domainId));
                    domains.put(domainId, urlConfig);
                }
                // optString returns an empty string when the key is absent, so the stored server
                // list is then set to empty.
                SdkSession.getInstance().setGameServerIps(dataNode.optString("gameServerIp"));
                config.setDomains(domains);
                return config;
            }
        } catch (JSONException e) {
            e.printStackTrace( );
        }

        return null;
    }

    /**
     * Does nothing when the prompt is turned off or an agreement is already stored. Only
     * confirming stores 1, so closing the dialog any other way shows it again on the next call.
     */
    public static void showPrivacyDialog(Activity activity) {
        if(!SdkSession.getInstance().isPrivacyPromptEnabled()) {
            Logger2.info("SFSDK", "Privacy url is not open in manage console, just ignore privacy check.");
        } else {
            int agree = KeyValueStore.getInt("sf.agreement", 0);
            if(agree != 0) {
                Logger2.info("SFSDK", "The current device is already agree the privacy, just ignore privacy check.");
            } else {
                String userUrl = SdkSession.getInstance().getTermsUrl();
                String privacyUrl = SdkSession.getInstance().getPrivacyUrl();
                Logger2.info("SFSDK", "The user protocol url:" + userUrl);
                Logger2.info("SFSDK", "The privacy protocol url:" + privacyUrl);
                AppExitDialog.show(activity, userUrl, privacyUrl, new AppExitDialog.ExitListener() {
                    public void onConfirm() {
                        KeyValueStore.putInt("sf.agreement", 1);
                    }
                });
            }
        }
    }

    /**
     * Prompts only when a download URL is set and the installed version is below the minimum. For
     * example, a minimum of 120 with 118 installed shows the dialog; with 120 installed it does
     * not.
     */
    public static void checkUpdate(Context context) {
        InitConfig.UpdatePrompt settings = SdkSession.getInstance().getUpdatePrompt();
        if(context != null && settings != null) {
            String downloadUrl = settings.getDownloadUrl();
            if(!TextUtils.isEmpty(downloadUrl)) {
                long versionCode = settings.getMinVersionCode();
                long currentVersion = PackageUtils.getVersionCode(context, context.getPackageName());
                if(currentVersion < versionCode) {
                    ContactDialog.show(context, settings);
                }

            }
        }
    }

    /**
     * Stored encoded under the same key that loadInitConfig reads first. Once saved, it takes
     * precedence over the local settings' copy.
     */
    public static void saveInitConfig(InitConfig info) {
        // Stored encoded. On a JSON error nothing is written, and any earlier cached value stays.
        try {
            JSONObject jsonObject = info.toJson();
            String json = jsonObject.toString();
            String encryptData = ConfigCodec.encode(json);
            KeyValueStore.putString("sf.init.config", encryptData);
        } catch (JSONException e) {
            e.printStackTrace( );
        }
    }

    /**
     * Stored encoded under the key that loadDomainConfig prefers over the local settings.
     */
    public static void saveDomainConfig(DomainConfig config) {
        // Same as saveInitConfig, but for the domain configuration and its own key.
        try {
            JSONObject jsonObject = config.toJson();
            String json = jsonObject.toString();
            String encryptData = ConfigCodec.encode(json);
            KeyValueStore.putString("sf.domain.config", encryptData);
        } catch (JSONException e) {
            e.printStackTrace( );
        }
    }

    /**
     * Role types 1 to 4 each map to one role event. Any other type is ignored without logging.
     */
    static void reportGameEvent(SessionMetrics metrics) {
        // The role type is read from the metrics' getErrorCode value.
        int roleType = metrics.getErrorCode();
        switch(roleType) {
            case 1:
                AnalyticsManager.getInstance().dispatchRoleEvent("sdk_role_create", metrics);
                break;

            case 2:
                AnalyticsManager.getInstance().dispatchRoleEvent("sdk_game_enter", metrics);
                break;

            case 3:
                AnalyticsManager.getInstance().dispatchRoleEvent("sdk_level_upgrade", metrics);
                break;

            case 4:
                AnalyticsManager.getInstance().dispatchRoleEvent("sdk_game_exit", metrics);
                break;
        }

    }

    /**
     * Cache first, then the local settings' "data" node. Returns null if neither has data or parsing
     * fails.
     */
    public static InitConfig loadInitConfig() {
        // Unlike the domain cache, the cached value here is the data node itself and is parsed
        // straight into InitConfig.
        try {
            String configCached = KeyValueStore.getString("sf.init.config");
            JSONObject dataNode;
            if(!TextUtils.isEmpty(configCached)) {
                String decoded = ConfigCodec.decode(configCached);
                dataNode = new JSONObject(decoded);
            } else {
                LocalSettings settings = SdkSession.getInstance().getSettings();
                String configJson = settings == null ?
                        null : settings.getInitConfig();
                if(!TextUtils.isEmpty(configJson)) {
                    JSONObject parsed = new JSONObject(configJson);
                    dataNode = parsed.optJSONObject("data");
                } else {
                    dataNode = null;
                }
            }

            // Returns null when neither the cache nor the settings supply a data node.
            return dataNode != null?new InitConfig(dataNode):null;
        } catch (JSONException e) {
            e.printStackTrace( );
            return null;
        }
    }

    /**
     * For example, "user12345" gives "2345". A string of 4 characters or fewer is returned as it
     * is, and null gives "".
     */
    public static String lastFourChars(String userId) {
        if(!TextUtils.isEmpty(userId) && userId.length() > 4) {
            return userId.substring(userId.length() - 4);
        } else {
            return userId == null?"":userId;
        }
    }

    /**
     * After 500 ms on the main thread, a hashed random id is created and logged with the event.
     * The ping then runs in the background with the same id, so the event and the ping carry the
     * same id.
     */
    public static void reportNetworkError() {
        ThreadUtils.postDelayedOnMain(new Runnable() {
            public void run() {
                final String pingId = Hasher.hash(UUID.randomUUID().toString());
                HashMap metrics = new HashMap();
                metrics.put("ping_id", pingId);
                AnalyticsManager.getInstance().trackEvent("sdk_network_error", metrics, null);
                ThreadUtils.runInBackground(new Runnable() {
                    public void run() {
                        NetworkPinger.ping(pingId);
                    }
                });
            }
        }, 500L);
    }

}
