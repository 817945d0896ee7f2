/*
 * Connects the analytics plugin base to the static TDAnalytics API. init proceeds only when
 * SdkSession reports isCacheDisabled as true and both an app id and a server URL are configured.
 * It then starts the library, sets an android_id super property, turns on auto tracking, stores a
 * profile payload in SdkSession, marks the plugin initialized and flushes queued work. Last, it
 * records its own start-up time. Events tracked before that are queued and later ones go straight
 * to TDAnalytics.track. User id changes, logout and deletion map to library login and logout.
 */
package app.analytics;

import app.analytics3.AbstractAnalyticsPlugin;
import app.model.UserProfilePayload;
import app.session.SdkManager;
import app.util.DeviceInfo;

import ads.SimpleCallback;
import callbacks.PendingCallbacks;
import logging.Logger2;
import session.SdkSession;
import sdk.model.TimeSpan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Thinking Data DataAnalysis
 */
public class ThinkingAnalyticsPlugin extends AbstractAnalyticsPlugin {

    /**
     * Reads identifiers and properties back from TDAnalytics, so it is called only after
     * TDAnalytics.init in init.
     */
    private UserProfilePayload buildAnalyticsInfo() {
        UserProfilePayload info = new UserProfilePayload();
        info.setSdkVersion("3.0.2");
        info.setDeviceId(TDAnalytics.getDeviceId());
        info.setDistinctId(TDAnalytics.getDistinctId());
        info.setLocalRegion(TDAnalytics.getLocalRegion());
        info.setSuperProperties(TDAnalytics.getSuperProperties());
        info.setPresetProperties(TDAnalytics.getPresetProperties().toEventPresetProperties());
        return info;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        super.setDebugMode(debugMode);
        TDAnalytics.enableLog(debugMode);
    }

    @Override
    public void onTrackEvent(String eventName,
                                Map properties, SimpleCallback cb) {
        // With isCacheDisabled false the event is dropped, not queued, and cb is never called.
        if(!SdkSession.getInstance().isCacheDisabled()){
            return;
        }

        // Before init finishes, the event is queued under this plugin's name; init calls
        // flushPendingTasks once initialized is true.
        if (!initialized) {
            queueTrackEvent(pluginName, eventName, properties, cb);
            return;
        }
        super.onTrackEvent(eventName, properties, cb);
        try {

            // Any exception from building the JSON or from tracking is turned into cb.onError with
            // code -1 and the exception message.
            TDAnalytics.track(eventName, new JSONObject(properties));
            Logger2.info("SFSDK", "ThinkingData event " + eventName + " uploaded successfully.");
            if (cb != null) {
                cb.onSuccess();
            }
        } catch (Exception e) {
            Logger2.error("SFSDK", "ThinkingData event " + eventName +
                    " uploaded failed.\n" + e.getMessage());
            e.printStackTrace();
            if (cb != null) {
                cb.onError(-1, e.getMessage());
            }
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        TDAnalytics.logout();
    }

    @Override
    public void init(Context context, String pluginName) {
        super.init(context, pluginName);
        // Cleared first so events arriving during set-up are queued instead of being sent to a
        // library that has not started.
        initialized = false;

        // This return comes before PendingCallbacks is touched, so its readiness stays as it was.
        if(! SdkSession.getInstance().isCacheDisabled()){
            Logger2.warn("SFSDK", "ThinkingData analytic plugin is not enabled.");
            return ;
        }

        long startAt = SystemClock.elapsedRealtime();
        // PendingCallbacks is held not ready during set-up. If the id or URL is missing, it stays
        // not ready and the plugin is marked disabled.
        PendingCallbacks.setReady(false);
        String appId = SdkSession.getInstance().getSettings().getThinkingAppId();
        String serverUrl = SdkSession.getInstance().getSettings().getThinkingServerUrl();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl)) {
            enabled = false;
            Logger2.error("SFSDK", "ThinkingData appId and serverUrl is null or empty.");
            return;
        }

        Logger2.info("SFSDK", "ThinkingData appId:" + appId + ", serverUrl:" + serverUrl);
        TDAnalytics.enableLog(SdkManager.getInstance2().isDebugMode());
        TDAnalytics.init(TDConfig.getInstance(context, appId, serverUrl));

        // A failure while reading the Android id or setting the property is ignored, so set-up
        // continues without it.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("android_id", DeviceInfo.getAndroidId(context));
            TDAnalytics.setSuperProperties(new JSONObject(map));
        }catch (Exception e) {}
        // Bit mask of auto-tracked event types
        TDAnalytics.enableAutoTrack(63);

        UserProfilePayload info = buildAnalyticsInfo();
        SdkSession.getInstance().setUserInfo(info);
        Logger2.info("SFSDK", "ThinkingData: " + info.toJson());

        initialized = true;
        PendingCallbacks.setReady(true);

        Logger2.info("SFSDK", "ThinkingData init successfully.");
        flushPendingTasks();
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the duration. For
        // example, 120 ms of set-up is reported as "120ms".
        long duration = SystemClock.elapsedRealtime() - startAt;

        Map params = new HashMap();
        params.put("success", true);
        params.put("plugin", pluginName);
        params.put("content", info.toJson());
        params.put("time_interval", duration + "ms");
        trackDeferred("ThinkingData", "sdk_thinking_success", params);
    }

    @Override
    public void onDeleted(TimeSpan timeSpan) {
        super.onDeleted(timeSpan);
        TDAnalytics.logout();
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        // A null or empty id logs the user out of the library; any other id logs in under that id.
        if (TextUtils.isEmpty(userId)) {
            TDAnalytics.logout();
        } else {
            TDAnalytics.login(userId);
        }
    }

    @Override
    public boolean isInstalled() {
        // Reading the static field forces the library class to load. If the library is absent, the
        // linkage error is a Throwable, caught here to report false.
        try {
            Map<String, ThinkingAnalyticsSDK> mapInstances = TDAnalytics.sInstances;
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }
}
