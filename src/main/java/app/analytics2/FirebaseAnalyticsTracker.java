/*
 * Sends analytics events to Firebase Analytics as one plugin of the SDK's analytics layer, queuing
 * events through the base class until init has created the FirebaseAnalytics instance. init sets
 * android_id as a default event parameter, enables collection, marks the plugin initialized and
 * flushes queued events. Meanwhile a background task gathers Firebase IDs into a
 * FirebaseSessionInfo, stores it in SdkSession and reports it as a deferred ThinkingData event.
 * User ID changes, logout and deletion are forwarded to Firebase, with null clearing the ID.
 * setUserId, onLogout and onDeleted use the instance directly, so they expect init to have run
 * first.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.DeviceInfo;
import app.fragment.AppInfo;
import app.model.FirebaseSessionInfo;
import app.analytics3.AbstractAnalyticsPlugin;
import sdk.model.TimeSpan;
import sdk.threads.ThreadUtils;
import logging.Logger2;
import session.SdkSession;
import fcm.notification.NotificationFactory;
import ads.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalyticsTracker extends AbstractAnalyticsPlugin {

    /**
     * Firebase analytics 基础类
     */
    private FirebaseAnalytics analytics;

    /**
     * 获取 Firebase 相关的所有关键ID
     */
    private FirebaseSessionInfo collectIds() {
        // Three lookups fill the same FirebaseSessionInfo: the instance ID in a separate
        // background task, and the session and app instance IDs through task success listeners.
        // The object is returned at once, so each field is set only when its own lookup completes.
        // A failing lookup leaves its field unset, and instance ID errors are only printed.
        final FirebaseSessionInfo sessionInfo = new FirebaseSessionInfo();
        final OnSuccessListener<String> appInstanceIdListener = new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                sessionInfo.setAppInstanceId(s);
            }
        };
        final OnSuccessListener<Long> sessionIdListener = new OnSuccessListener<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                sessionInfo.setSessionId(aLong);
            }
        };
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    sessionInfo.setFirebaseInstanceId(analytics.getFirebaseInstanceId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        analytics.getSessionId()
                .addOnSuccessListener(sessionIdListener);
        analytics.getAppInstanceId()
                .addOnSuccessListener(appInstanceIdListener);
        return sessionInfo;
    }

    @Override
    public void setUserId(String userId) {
        // The base class records the ID first, then the same ID is passed to Firebase.
        super.setUserId(userId);
        analytics.setUserId(userId);
    }

    @Override
    public void onTrackEvent(String eventName, Map parameters, SimpleCallback callback) {
        // Firebase 还没初始化完成，放入队列
        if (analytics == null) {
            // The event is queued under this plugin's name together with its callback, so
            // flushPendingTasks at the end of init can send it once analytics exists.
            queueTrackEvent(pluginName, eventName, parameters, callback);
            return;
        }
        // The base class sees the event before Firebase logs it, and AppInfo.toBundle converts the
        // parameter map into the Bundle Firebase expects.
        super.onTrackEvent(eventName, parameters, callback);
        try {
            analytics.logEvent(eventName, AppInfo.toBundle(parameters));
            Logger2.info("SFSDK", "Firebase event " + eventName + " uploaded successfully.");
            // Success is reported as soon as logEvent returns without throwing. Any exception,
            // including one from the Bundle conversion, reaches onError with code -1 and the
            // exception message.
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception ex) {
            Logger2.error("SFSDK", "Firebase event " + eventName + " uploaded failed.\n" + ex.getMessage());
            ex.printStackTrace();
            if (callback != null) {
                callback.onError(-1, ex.getMessage());
            }
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        analytics.setUserId(null);
    }

    @Override
    public void init(Context context, final String pluginName) {
        super.init(context, pluginName);
        // start and initDuration time only getInstance and the two settings calls, in milliseconds
        // on the monotonic elapsed-realtime clock.
        long start = SystemClock.elapsedRealtime();
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        Bundle params = new Bundle();
        // 将 android_id 设置为 firebase 的默认事件参数
        params.putString("android_id", DeviceInfo.getAndroidId(context));
        analytics.setDefaultEventParameters(params);

        // 设置是否允许数据传输到Google Analytics
        analytics.setAnalyticsCollectionEnabled(true);
        final long initDuration = SystemClock.elapsedRealtime() - start;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // collectIds returns before its listeners fire, so the JSON logged and sent here
                // holds whichever IDs have arrived by then.
                FirebaseSessionInfo data = collectIds();
                SdkSession.getInstance().setFirebaseInfo(data);
                Logger2.info("SFSDK", "FirebaseData: " + data.toJson());
                Map paramsMap = new HashMap();
                paramsMap.put("success", true);
                paramsMap.put("plugin", pluginName);
                paramsMap.put("content", data.toJson());
                // For example, 35 ms elapsed is sent as the string "35ms".
                paramsMap.put("time_interval", initDuration + "ms");
                // The event is addressed to the ThinkingData plugin by name, not to this plugin.
                trackDeferred("ThinkingData", "sdk_firebase_success", paramsMap);
            }
        });
        initialized = true;
        Logger2.info("SFSDK", "Firebase init successfully.");
        // Events queued before init are sent now, as ThinkingData's init does.
        flushPendingTasks();
    }

    @Override
    public void onDeleted(TimeSpan timeSpan) {
        super.onDeleted(timeSpan);
        // As in onLogout, the Firebase user ID is cleared after the base class has handled the
        // deletion.
        analytics.setUserId(null);
    }

    @Override
    public boolean isInstalled() {
        try {
            // Firebase counts as present only if NotificationFactory reports it initialized. Any
            // Throwable thrown by that check yields false instead of propagating.
            return NotificationFactory.isFirebaseInitialized();
        } catch (Throwable ignored) {
        }
        return false;
    }
}
