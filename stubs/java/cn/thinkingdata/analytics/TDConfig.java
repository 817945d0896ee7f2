package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.thinkingdata.analytics.encrypt.TDSecreteKey;

/**
 * Stand-in for ThinkingData's TDConfig (not served by Maven Central), not the real SDK: one
 * config per app id, holding the server URL and the optional payload key.
 */
public class TDConfig {
    private static final Map<String, TDConfig> instances = new HashMap<>();

    private final Context context;
    private final String appId;
    private final String serverUrl;
    private TDSecreteKey secreteKey;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        synchronized (instances) {
            TDConfig config = instances.get(appId);
            if (config == null) {
                config = new TDConfig(context, appId, serverUrl);
                instances.put(appId, config);
            }
            return config;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public TDSecreteKey getSecreteKey() {
        return secreteKey;
    }

    public void setSecreteKey(TDSecreteKey secreteKey) {
        this.secreteKey = secreteKey;
    }
}
