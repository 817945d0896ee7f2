/*
 * Contract every analytics plugin offers to AnalyticsManager: lifecycle and account callbacks,
 * payment and role events, error reports, a user id setter, a raw onTrackEvent that takes a
 * parameter map, and the readiness and flush hooks that runWhenReady uses to queue and later
 * replay events.
 */
package app.analytics3;

import java.util.Map;

import app.model.EventData;
import app.model.PurchaseRecord;
import app.model.SessionMetrics;
import ads.SimpleCallback;
import plugins.Plugin;
import sdk.model.TimeSpan;

/** IAnalytics 数据统计 */
public interface AnalyticsPlugin
extends Plugin {
    public void onInitFailed(int httpCode, String message);

    public void onEmailVerify(String email, String verifyType);

    public void setDebugMode(boolean debug);

    public void onRefreshToken(String eventName, EventData eventData, int httpCode, String message);

    public void onInitStart();

    public void onUnLinkSuccess(int accountType, EventData eventData);

    public void onSdkInternalError(String message);

    public void onLoginSuccess(EventData eventData, boolean resumeFromBackground);

    /**
     * Called by AnalyticsManager once the plugin is ready, to run and remove the tasks queued
     * under its name.
     */
    public void flushPendingTasks();

    public void onLinkFailed(int httpCode, String message);

    public void onUnLinkBegin(int accountType, EventData eventData);

    /**
     * The manager passes a non-null map already checked for name and keys; callback may be null.
     */
    public void onTrackEvent(String eventName, Map params, SimpleCallback callback);

    public void onUnLinkFailed(int httpCode, String message);

    public void onLinkBegin(int accountType, EventData eventData);

    public void onRoleEvent(String eventName, SessionMetrics metrics);

    public void onPaymentEvent(String eventName, PurchaseRecord record, int httpCode, String message);

    public void setUserId(String userId);

    public void onLogout();

    public void onLoginFailed(int httpCode, String message);

    /**
     * Until this returns true, runWhenReady queues tasks for the plugin.
     */
    public boolean isInitialized();

    public void onSdkParseError(String httpUrl, String httpResult, String message);

    public void onDeleted(TimeSpan timeSpan);

    public void onLoginBegin(int accountType);

    public void onRegister(EventData eventData);

    public void onInitSuccess();

    public void onLinkSuccess(int accountType, EventData eventData);
}
