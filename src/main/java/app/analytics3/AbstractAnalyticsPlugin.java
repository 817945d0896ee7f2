/*
 * Turns SDK lifecycle callbacks (init, login, link, unlink, token refresh, payment, role, account
 * deletion and error reports) into named events with a parameter map, each sent through trackEvent
 * to onTrackEvent. In this class onTrackEvent only stamps shared fields (user id, server time,
 * versions, device and network data) into the caller's map and sends nothing itself. The plugin
 * keeps the user id and two start timestamps that begin, success and failure callbacks set and
 * clear, so a cost is measured only between a begin call and its outcome. Events that must wait
 * for initialization go through queueTrackEvent into AnalyticsManager's per-plugin queue, which
 * flushPendingTasks drains.
 */
package app.analytics3;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import ads.SimpleCallback;
import app.fragment.AppInfo;
import app.model.EventData;
import app.model.OrderDetails;
import app.model.PurchaseRecord;
import app.model.SessionMetrics;
import app.session.NetworkMonitor;
import app.session.SdkConfigHelper;
import app.util.DateUtils;
import app.util.DeviceInfo;
import sdk.model.TimeSpan;
import session.SdkSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据统计抽象
 */
public abstract class AbstractAnalyticsPlugin implements AnalyticsPlugin {
    /**
     * Set only by init; nothing in this class reads it.
     */
    protected Context context;
    protected String userId;
    /**
     * Key under which AnalyticsManager queues this plugin's pending tasks, and the name
     * onPaymentEvent compares to choose extra purchase keys.
     */
    protected String pluginName;

    protected boolean debugMode;
    protected boolean enabled;
    /**
     * Nothing in this class sets it to true, yet AnalyticsManager.runWhenReady queues tasks for
     * this plugin until isInitialized returns true.
     */
    protected boolean initialized;

    /**
     * elapsedRealtime stamp taken by onInitStart; 0 means no init is being timed, so no cost_ms is
     * reported.
     */
    private long initStartMillis;
    /**
     * Stamp set by onLoginBegin and by the "sdk_refresh_token" event; reset to 0 after a login
     * outcome, logout or refresh start, where 0 means nothing is being timed.
     */
    private long loginStartMillis;

    public AbstractAnalyticsPlugin() {
        debugMode = false;
        enabled = true;
        initialized = false;
        initStartMillis = 0L;
        loginStartMillis = 0L;
    }

    @Override
    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stores the id and context only; it does not mark the plugin initialized.
     */
    @Override
    public void init(Context context, String pluginId) {
        pluginName = pluginId;
        this.context = context;
    }

    @Override
    public void setUserId(String id) {
        userId = id;
    }

    @Override
    public synchronized void flushPendingTasks() {
        // Runs a snapshot of the queue and then removes only those tasks, so tasks queued during
        // the run wait for the next flush. A task that throws ends the flush before removal,
        // leaving the whole snapshot queued. One flush of this plugin runs at a time, so a flush
        // that waits copies only what the one before it left.
        List pendingTasks = AnalyticsManager.getInstance().getPendingTasks(pluginName);
        // The list is null when nothing was ever queued under this plugin's name.
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            List copy = new ArrayList(pendingTasks);
            Iterator it = copy.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
            // removeAll matches by equals, and the anonymous Runnables from queueTrackEvent
            // compare by identity, so only the exact tasks in the snapshot are removed.
            pendingTasks.removeAll(copy);
        }
    }

    /**
     * Writes into the caller's map in place, so params must not be null; AnalyticsManager swaps a
     * null map for an empty one before calling. Because the manager hands one map to every plugin,
     * fields put here are already present when later plugins see it. eventName and callback are
     * not used here.
     */
    @Override
    public void onTrackEvent(String eventName, Map params, SimpleCallback callback) {
        // A non-empty userId overwrites any user_id the caller already put, such as the one
        // onLoginSuccess takes from eventData; after logout or deletion userId is null and the
        // caller's value stays.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        params.put("event_time",
                DateUtils.formatDateTime(SdkSession.getInstance().getTracker().getServerTime()));
        params.put("app_version", AppInfo.getAppVersion());
        params.put("sdk_version", AppInfo.getSdkVersion());
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("advertising_id", DeviceInfo.getAdvertisingId());
        params.put("platform_id", SdkSession.getInstance().getPlatformId());
        params.put("platform_name", SdkSession.getInstance().getPlatformName());
        params.put("network_type",
                NetworkMonitor.getInstance().getNetworkType());
    }

    /**
     * Calls onTrackEvent directly, so the event skips AnalyticsManager's name and key check,
     * reaches only this plugin and carries no callback.
     */
    public void trackEvent(String eventName, Map params) {
        onTrackEvent(eventName, params, null);
    }

    /**
     * The pluginName argument names the queue and target plugin; it need not be this plugin's own
     * name.
     */
    protected void trackDeferred(String pluginName, String eventName, Map params) {
        queueTrackEvent(pluginName, eventName, params, null);
    }

    // 插件初始化前的事件先排队，初始化完成后再上报
    protected void queueTrackEvent(final String pluginName, final String eventName,
                                   final Map params, final SimpleCallback callback) {
        // The task looks the plugin up by name only when it runs, through trackPluginEvent, which
        // also checks the event name and keys before calling onTrackEvent.
        AnalyticsManager.getInstance().runWhenReady(pluginName, new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance()
                        .trackPluginEvent(pluginName, eventName, params, callback);
            }
        });
    }

    @Override
    public void onLogout() {
        // The event is tracked before userId is cleared, so onTrackEvent can still add user_id to
        // the logout event.
        Map map = new HashMap();
        map.put("success", Boolean.TRUE);
        trackEvent("sdk_logout", map);
        userId = null;
        loginStartMillis = 0L;
    }

    @Override
    public void onInitStart() {
        initStartMillis = SystemClock.elapsedRealtime();
        Map map = new HashMap();
        trackEvent("sdk_init_start", map);
    }

    @Override
    public void onInitSuccess() {
        Map map = new HashMap();
        map.put("success", Boolean.TRUE);
        // Example: onInitStart at 10000 ms and success at 10450 ms gives cost_ms "450ms"; without
        // a prior onInitStart the key is left out.
        if (initStartMillis > 0L) {
            map.put("cost_ms",
                    (SystemClock.elapsedRealtime() - initStartMillis) + "ms");
        }
        trackEvent("sdk_init_success", map);
        // Reset so a later success without a new onInitStart reports no cost.
        initStartMillis = 0L;
    }

    /**
     * initStartMillis is not cleared here, so a success after a failure still measures from the
     * original onInitStart.
     */
    @Override
    public void onInitFailed(int code, String msg) {
        Map map = new HashMap();
        map.put("http_code", code);
        map.put("http_message", msg);
        map.put("success", Boolean.FALSE);
        trackEvent("sdk_init_failed", map);
    }

    @Override
    public void onLoginBegin(int accountType) {
        loginStartMillis = SystemClock.elapsedRealtime();
        Map map = new HashMap();
        map.put("account_type", accountType);
        trackEvent("sdk_login_begin", map);
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        Map map = new HashMap();
        map.put("http_code", code);
        map.put("http_message", msg);
        trackEvent("sdk_login_failed", map);
        loginStartMillis = 0L;
    }

    @Override
    public void onLoginSuccess(EventData eventData, boolean resumeFromBackground) {
        // Each key takes the EventData getter beside it; the getter names do not match the keys,
        // so follow the getter when changing a field.
        int accountType = eventData.getAttempts();
        Map map = new HashMap();
        map.put("success", Boolean.TRUE);
        map.put("account_type", accountType);
        map.put("user_id", eventData.getEventName());
        map.put("user_name", eventData.getSessionId());
        map.put("country_code", eventData.getEventParams());
        // Only the result of lastFourChars on getEventSource is sent, not the whole value.
        map.put("token_suffix",
                SdkConfigHelper.lastFourChars(eventData.getEventSource()));
        map.put("resume_from_background", resumeFromBackground);
        // Timed like init: from onLoginBegin or a "sdk_refresh_token" event up to now; 0 means no
        // start was recorded.
        if (loginStartMillis > 0L) {
            map.put("cost_ms",
                    (SystemClock.elapsedRealtime() - loginStartMillis) + "ms");
        }
        trackEvent("sdk_login_success", map);
        loginStartMillis = 0L;
    }

    /**
     * Unlike login, registration reads no timer and leaves loginStartMillis as it is.
     */
    @Override
    public void onRegister(EventData eventData) {
        Map map = new HashMap();
        map.put("success", Boolean.TRUE);
        map.put("account_type", eventData.getAttempts());
        map.put("user_id", eventData.getEventName());
        map.put("user_name", eventData.getSessionId());
        map.put("country_code", eventData.getEventParams());
        map.put("token_suffix",
                SdkConfigHelper.lastFourChars(eventData.getEventSource()));
        trackEvent("sdk_register", map);
    }

    /**
     * account_type comes from the argument here, not from eventData, and no country_code is sent.
     */
    @Override
    public void onLinkBegin(int accountType, EventData eventData) {
        Map map = new HashMap();
        map.put("account_type", accountType);
        map.put("user_id", eventData.getEventName());
        map.put("user_name", eventData.getSessionId());
        map.put("token_suffix",
                SdkConfigHelper.lastFourChars(eventData.getEventSource()));
        trackEvent("sdk_link_begin", map);
    }

    @Override
    public void onLinkSuccess(int accountType, EventData eventData) {
        Map map = new HashMap();
        map.put("success", Boolean.TRUE);
        map.put("account_type", accountType);
        map.put("user_id", eventData.getEventName());
        map.put("user_name", eventData.getSessionId());
        map.put("country_code", eventData.getEventParams());
        map.put("token_suffix",
                SdkConfigHelper.lastFourChars(eventData.getEventSource()));
        trackEvent("sdk_link_success", map);
    }

    @Override
    public void onLinkFailed(int code, String msg) {
        Map map = new HashMap();
        map.put("http_code", code);
        map.put("http_message", msg);
        trackEvent("sdk_link_failed", map);
    }

    @Override
    public void onUnLinkBegin(int accountType, EventData eventData) {
        Map map = new HashMap();
        map.put("account_type", accountType);
        map.put("user_id", eventData.getEventName());
        map.put("user_name", eventData.getSessionId());
        map.put("token_suffix",
                SdkConfigHelper.lastFourChars(eventData.getEventSource()));
        trackEvent("sdk_unlink_begin", map);
    }

    @Override
    public void onUnLinkSuccess(int accountType, EventData eventData) {
        Map map = new HashMap();
        map.put("success", Boolean.TRUE);
        map.put("account_type", accountType);
        map.put("user_id", eventData.getEventName());
        map.put("user_name", eventData.getSessionId());
        map.put("token_suffix",
                SdkConfigHelper.lastFourChars(eventData.getEventSource()));
        trackEvent("sdk_unlink_success", map);
    }

    @Override
    public void onUnLinkFailed(int code, String msg) {
        Map map = new HashMap();
        map.put("http_code", code);
        map.put("http_message", msg);
        trackEvent("sdk_unlink_failed", map);
    }

    /**
     * With null metrics the event carries only the shared fields; for "sdk_level_upgrade" it also
     * gets level and a score fixed at 0.
     */
    @Override
    public void onRoleEvent(String eventName, SessionMetrics metrics) {
        Map map = new HashMap();
        if (metrics != null) {
            map.put("role_id", metrics.getNetworkType());
            map.put("role_name", metrics.getLocale());
            map.put("server_id", metrics.getOsVersion());
            map.put("server_name", metrics.getCarrier());
            if (TextUtils.equals(eventName, "sdk_level_upgrade")) {
                map.put("level", metrics.getAppVersion());
                map.put("score", 0);
            }
        }
        trackEvent(eventName, map);
    }

    /**
     * span must not be null; both times are formatted to the minute. userId is cleared only after
     * tracking, so the event still carries it.
     */
    @Override
    public void onDeleted(TimeSpan span) {
        Map map = new HashMap();
        map.put("success", Boolean.TRUE);
        map.put("create_time",
                DateUtils.format("yyyy-MM-dd HH:mm", span.getStartTime()));
        map.put("cancel_time",
                DateUtils.format("yyyy-MM-dd HH:mm", span.getEndTime()));
        trackEvent("sdk_deleted_account", map);
        userId = null;
    }

    @Override
    public void onRefreshToken(String eventName, EventData eventData,
                               int httpCode, String httpMessage) {
        Map map = new HashMap();
        // Three cases: "sdk_refresh_token" restarts the login timer and reports connectivity as
        // success; "sdk_refresh_token_success" reports true; any other name reports false.
        if ("sdk_refresh_token".equals(eventName)) {
            loginStartMillis = SystemClock.elapsedRealtime();
            map.put("success",
                    NetworkMonitor.getInstance().isConnected());
        } else {
            boolean success =
                    "sdk_refresh_token_success".equals(eventName);
            map.put("success", success);
        }
        map.put("account_type", eventData.getAttempts());
        map.put("user_id", eventData.getEventName());
        map.put("user_name", eventData.getSessionId());
        map.put("country_code", eventData.getEventParams());
        map.put("token_suffix",
                SdkConfigHelper.lastFourChars(eventData.getEventSource()));
        // HTTP fields are added only for the failed event, so the Integer.MIN_VALUE and null that
        // dispatchRefreshToken passes are dropped for the others.
        if ("sdk_refresh_token_failed".equals(eventName)) {
            map.put("http_code", httpCode);
            map.put("http_message", httpMessage);
        }
        trackEvent(eventName, map);
    }

    @Override
    public void onEmailVerify(String email, String verifyType) {
        Map map = new HashMap();
        map.put("success", Boolean.TRUE);
        map.put("email_address", email);
        map.put("verify_type", verifyType);
        trackEvent("sdk_email_verify", map);
    }

    @Override
    public void onPaymentEvent(String eventName, PurchaseRecord record,
                               int httpCode, String httpMessage) {
        // A null record leaves only the HTTP fields (if any) plus the shared ones.
        Map map = new HashMap();
        if (record != null) {
            String priceStr = record.getPrice();
            map.put("price", priceStr);
            map.put("currency", record.getCurrency());
            map.put("quantity", record.getQuantity());
            map.put("product_id", record.getProductId());
            map.put("product_name", record.getProductName());
            map.put("product_desc", record.getProductDesc());
            map.put("receipt_id", record.getCpOrderId());
            map.put("role_id", record.getRoleId());
            map.put("role_name", record.getRoleName());
            map.put("server_id", record.getServerId());
            map.put("server_name", record.getServerName());
            OrderDetails order = record.getOrderDetails();
            if (order != null) {
                map.put("order_id", order.getOrderId());
                map.put("platform_product_id", order.getRealProductId());
            }
            // On a successful purchase, AppsFlyer and HuaWei also get the price, currency and
            // quantity under their own keys; these skip the manager's key check because trackEvent
            // calls onTrackEvent directly, and the "$" keys would not pass it.
            if (TextUtils.equals(eventName, "sdk_purchase_success")) {
                if (TextUtils.equals(pluginName, "AppsFlyer")) {
                    map.put("af_price", priceStr);
                    map.put("af_revenue", priceStr);
                    map.put("af_currency", record.getCurrency());
                    map.put("af_quantity", record.getQuantity());
                } else if (TextUtils.equals(pluginName, "HuaWei")) {
                    map.put("$Price", priceStr);
                    map.put("$Revenue", priceStr);
                    map.put("$CurrName", record.getCurrency());
                    map.put("$Quantity", record.getQuantity());
                }
            }
        }
        // Integer.MIN_VALUE means no HTTP result, as dispatchPayment passes; any other code, 0 or
        // negative included, adds http_code and http_message.
        if (httpCode > Integer.MIN_VALUE) {
            map.put("http_code", httpCode);
            map.put("http_message", httpMessage);
        }
        trackEvent(eventName, map);
    }

    @Override
    public void onSdkInternalError(String message) {
        // The message is stored unchanged and may be null, which HashMap accepts.
        Map map = new HashMap();
        map.put("error_message", message);
        trackEvent("sdk_internal_error", map);
    }

    @Override
    public void onSdkParseError(String httpUrl, String httpResult, String message) {
        // All three strings go into the event as given, without trimming or length checks.
        Map map = new HashMap();
        map.put("http_url", httpUrl);
        map.put("http_result", httpResult);
        map.put("error_message", message);
        trackEvent("sdk_parse_error", map);
    }
}
