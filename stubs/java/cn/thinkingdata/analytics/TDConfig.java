package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.thinkingdata.analytics.encrypt.TDSecreteKey;

/**
 * Stand-in for ThinkingData's TDConfig (not served by Maven Central), not the real SDK: one
 * config per app id, with the optional payload key (the SDK sets none; a test's own call may).
 */
public class TDConfig {
    private static final Map<String, TDConfig> instances = new HashMap<>();

    private final String appId;
    private TDSecreteKey secreteKey;

    private TDConfig(String appId) {
        this.appId = appId;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        synchronized (instances) {
            TDConfig config = instances.get(appId);
            if (config == null) {
                config = new TDConfig(appId);
                instances.put(appId, config);
            }
            return config;
        }
    }

    public String getAppId() {
        return appId;
    }

    public TDSecreteKey getSecreteKey() {
        return secreteKey;
    }

    public void setSecreteKey(TDSecreteKey secreteKey) {
        this.secreteKey = secreteKey;
    }
}
