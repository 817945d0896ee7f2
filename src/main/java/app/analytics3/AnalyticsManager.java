/*
 * Holds the registered analytics plugins by name and fans each SDK event out to them, plus a
 * per-name queue of tasks for plugins that are not initialized yet. registerPlugin fills the
 * plugin map; each dispatch method calls the matching callback on every plugin, while trackEvent
 * and trackPluginEvent first check the event name and parameter keys. runWhenReady and each
 * plugin's flushPendingTasks share the pendingTasks lists: tasks wait until a plugin under that
 * name reports isInitialized, then a flush runs and removes them. In the dispatch and tracking
 * loops, a plugin that throws an Exception is logged and the loop moves on to the next plugin.
 */
package app.analytics3;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import ads.SimpleCallback;
import app.model.EventData;
import app.model.PurchaseRecord;
import app.model.SessionMetrics;
import logging.Logger2;
import plugins.PluginInfo;
import plugins.PluginManager;
import session.SdkSession;
import sdk.model.TimeSpan;

/**
 * 统计管理类
 */
public class AnalyticsManager {
    /**
     * One leading letter, then up to 49 letters, digits or underscores, so 1 to 50 characters:
     * "sdk_login" passes, "1st_event" fails on its first character, and a 51-character name fails
     * on length.
     */
    private static final Pattern EVENT_NAME_PATTERN =
            Pattern.compile("^[a-zA-Z][a-zA-Z\\d_]{0,49}$", Pattern.CASE_INSENSITIVE);

    /**
     * ConcurrentHashMap lets the dispatch loops iterate while plugins register or unregister
     * without ConcurrentModificationException; its iteration order is not registration order.
     */
    private final Map plugins = new ConcurrentHashMap();
    /**
     * Maps plugin name to a CopyOnWriteArrayList of Runnables, so runWhenReady can add while a
     * flush iterates its own snapshot.
     */
    private final Map pendingTasks = new ConcurrentHashMap();
    /**
     * True while a plugin named "AppsFlyer" is registered; trackEvent uses it to decide which
     * plugin gets the callback.
     */
    private boolean appsFlyerActive;

    private static boolean isValidEventName(String name) {
        return name != null && EVENT_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * Checks, in order, a non-empty name, the name pattern, then every key; the first failure logs
     * and returns false, and the caller drops the event. A null or empty map passes, and values
     * are never checked.
     */
    private boolean validateEventParams(String eventName, Map map) {
        if (TextUtils.isEmpty(eventName)) {
            Logger2.error("SFSDK", "The event name cannot be null or empty.");
            return false;
        }
        if (!isValidEventName(eventName)) {
            Logger2.error("SFSDK", "The event name " + eventName
                    + " is invalid. The event name must be string that starts with English letter, and contains letter, number, and '_'. The max length of the event name is 50.");
            return false;
        }
        if (map != null && !map.isEmpty()) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // Keys must be Strings; the cast throws ClassCastException for any other key type.
                String key = (String) entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    Logger2.error("SFSDK", "The params cannot contain null or empty property name.");
                    return false;
                }
                if (!isValidEventName(key)) {
                    Logger2.error("SFSDK", "The property name " + key
                            + " is invalid. The property name must be string that starts with English letter, and contains letter, number, and '_'. The max length of the event name is 50.");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null for an unknown name, and also when nothing is registered.
     */
    private AnalyticsPlugin getPlugin(String name) {
        return plugins.isEmpty() ? null : (AnalyticsPlugin) plugins.get(name);
    }

    /**
     * Runs the task at once if the named plugin is registered and initialized; otherwise appends
     * it to that name's queue. Tasks for a name that never gets a plugin stay queued.
     */
    public void runWhenReady(String pluginName, Runnable task) {
        AnalyticsPlugin plugin = getPlugin(pluginName);
        if (plugin != null && plugin.isInitialized()) {
            task.run();
        } else {
            List taskList = (List) pendingTasks.get(pluginName);
            if (taskList == null) {
                taskList = new CopyOnWriteArrayList();
                // If another thread created the list first, putIfAbsent returns that list and the
                // task is added to it, so no queued task is lost.
                List queued = (List) pendingTasks.putIfAbsent(pluginName, taskList);
                if (queued != null) {
                    taskList = queued;
                }
            }
            taskList.add(task);
            // A plugin that finished initializing meanwhile has flushed already: flush again.
            plugin = getPlugin(pluginName);
            if (plugin != null && plugin.isInitialized()) {
                plugin.flushPendingTasks();
            }
        }
    }

    /**
     * Acts only when SdkSession reports the cache disabled, and only on a registered,
     * uninitialized "ThinkingData" plugin, passing back its own name so pluginName stays the same.
     */
    public void startThinkingData(Context context) {
        if (SdkSession.getInstance().isCacheDisabled()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) plugins.get("ThinkingData");
            if (plugin != null && !plugin.isInitialized()) {
                plugin.init(context, plugin.getName());
            }
        }
    }

    /**
     * Validation runs before any plugin adds its shared fields, so only the caller's keys are
     * checked.
     */
    public void trackEvent(String eventName, Map params, SimpleCallback callback) {
        if (validateEventParams(eventName, params)) {
            if (params == null) {
                params = new HashMap();
            }
            // Callback routing example: with plugins A and B and no AppsFlyer, the first one
            // iterated gets the callback and the other gets null; if the first throws,
            // firstTracked stays false and the next plugin gets it. With AppsFlyer registered,
            // only AppsFlyer gets it, wherever it falls in the order.
            boolean firstTracked = false;
            // The same params map goes to every plugin, so fields one plugin writes are visible to
            // the plugins after it.
            for (Object entryObj : plugins.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                AnalyticsPlugin plugin = (AnalyticsPlugin) entry.getValue();
                try {
                    if (appsFlyerActive && "AppsFlyer".equals(entry.getKey())) {
                        plugin.onTrackEvent(eventName, params, callback);
                    } else {
                        plugin.onTrackEvent(eventName, params,
                                (firstTracked || appsFlyerActive) ? null : callback);
                    }
                    firstTracked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.error("SFSDK", "The analytic plugin onTrackEvent failed." + plugin.getClass().getName());
                }
            }
        }
    }

    /**
     * An unknown plugin name drops the event without any log entry.
     */
    public void trackPluginEvent(String pluginName, String eventName, Map params, SimpleCallback callback) {
        AnalyticsPlugin plugin = getPlugin(pluginName);
        if (plugin != null && validateEventParams(eventName, params)) {
            if (params == null) {
                params = new HashMap();
            }
            try {
                plugin.onTrackEvent(eventName, params, callback);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onTrackEvent failed." + plugin.getClass().getName());
            }
        }
    }

    /**
     * Has no try/catch, so a task that throws stops here and the remaining plugins are not
     * flushed.
     */
    public void flushPendingTasks() {
        for (Object pluginObj : plugins.values()) {
            ((AnalyticsPlugin) pluginObj).flushPendingTasks();
        }
    }

    /**
     * Returns the live queue, not a copy, so the plugin's removeAll changes it directly; null when
     * nothing was ever queued under the name.
     */
    public List getPendingTasks(String pluginName) {
        return (List) pendingTasks.get(pluginName);
    }

    /**
     * The first registration under a name wins; a later plugin with the same name is ignored and
     * leaves appsFlyerActive untouched.
     */
    public void registerPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null || pluginInfo.getPlugin() == null) {
            Logger2.warn("SFSDK", "Failed to register analytics plugin, the plugin is null");
            return;
        }
        if (!(pluginInfo.getPlugin() instanceof AnalyticsPlugin)) {
            Logger2.warn("SFSDK", "Failed to register analytics plugin, the plugin is not implement IAnalytics");
            return;
        }
        if (!plugins.containsKey(pluginInfo.getName())) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) pluginInfo.getPlugin();
            plugins.put(pluginInfo.getName(), plugin);
            if (TextUtils.equals(pluginInfo.getName(), "AppsFlyer")) {
                appsFlyerActive = true;
            }
        }
    }

    /**
     * Tasks already queued under the name are kept and run if a plugin with that name registers
     * and flushes later.
     */
    public void unregisterPlugin(PluginInfo pluginInfo) {
        if (pluginInfo != null) {
            plugins.remove(pluginInfo.getName());
            if (TextUtils.equals(pluginInfo.getName(), "AppsFlyer")) {
                appsFlyerActive = false;
            }
        }
    }

    /**
     * Each dispatch method below follows this shape: call one callback on every registered plugin,
     * log any Exception with the plugin class, and go on with the rest.
     */
    public void dispatchInitStart() {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onInitStart();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onInitStart failed." + plugin.getClass().getName());
            }
        }
    }

    /**
     * Only sets each plugin's flag; nothing here changes logging.
     */
    public void dispatchSetDebugMode(boolean debug) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.setDebugMode(debug);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin setDebugMode failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchInitSuccess() {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onInitSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onInitSuccess failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchInitFailed(int httpCode, String message) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onInitFailed(httpCode, message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onInitFailed failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchLoginBegin(int accountType) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onLoginBegin(accountType);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onLoginBegin failed." + plugin.getClass().getName());
            }
        }
    }

    /**
     * Shorthand that reports resumeFromBackground as false.
     */
    public void dispatchLoginSuccess(EventData eventData) {
        dispatchLoginSuccessDetailed(eventData, false);
    }

    public void dispatchLoginSuccessDetailed(EventData eventData, boolean resumeFromBackground) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onLoginSuccess(eventData, resumeFromBackground);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onLoginSuccess failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchLoginFailed(int httpCode, String message) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onLoginFailed(httpCode, message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onLoginFailed failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchRegister(EventData eventData) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onRegister(eventData);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onRegister failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchLinkBegin(int accountType, EventData eventData) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onLinkBegin(accountType, eventData);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onLinkBegin failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchLinkSuccess(int accountType, EventData eventData) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onLinkSuccess(accountType, eventData);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onLinkSuccess failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchLinkFailed(int httpCode, String message) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onLinkFailed(httpCode, message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onLinkFailed failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchUnLinkBegin(int accountType, EventData eventData) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onUnLinkBegin(accountType, eventData);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onUnLinkBegin failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchUnLinkSuccess(int accountType, EventData eventData) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onUnLinkSuccess(accountType, eventData);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onUnLinkSuccess failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchUnLinkFailed(int httpCode, String message) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onUnLinkFailed(httpCode, message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onUnLinkFailed failed." + plugin.getClass().getName());
            }
        }
    }

    /**
     * The same id, null included, is given to every plugin; each one then adds it to events only
     * while it is non-empty.
     */
    public void dispatchSetUserId(String userId) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.setUserId(userId);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin setUserId failed." + plugin.getClass().getName());
            }
        }
    }

    /**
     * Each plugin tracks its own logout event before clearing its user id.
     */
    public void dispatchLogout() {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onLogout();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onLogout failed." + plugin.getClass().getName());
            }
        }
    }

    /**
     * Passes Integer.MIN_VALUE and null as the HTTP result, which plugins send only for the failed
     * refresh event.
     */
    public void dispatchRefreshToken(String eventName, EventData eventData) {
        dispatchRefreshTokenDetailed(eventName, eventData, Integer.MIN_VALUE, null);
    }

    public void dispatchRefreshTokenDetailed(String eventName, EventData eventData, int httpCode, String message) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onRefreshToken(eventName, eventData, httpCode, message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onRefreshToken failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchEmailVerify(String email, String verifyType) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onEmailVerify(email, verifyType);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onEmailVerify failed." + plugin.getClass().getName());
            }
        }
    }

    public void dispatchDeleted(TimeSpan timeSpan) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onDeleted(timeSpan);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onDeleted failed." + plugin.getClass().getName());
            }
        }
    }

    /**
     * Integer.MIN_VALUE marks that no HTTP result exists, so plugins omit http_code and
     * http_message.
     */
    public void dispatchPayment(String eventName, PurchaseRecord record) {
        dispatchPaymentDetailed(eventName, record, Integer.MIN_VALUE, null);
    }

    public void dispatchPaymentDetailed(String eventName, PurchaseRecord record, int httpCode, String message) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onPaymentEvent(eventName, record, httpCode, message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onPaymentEvent failed.[" + eventName + "]" + plugin.getClass().getName());
            }
        }
    }

    /**
     * eventName is passed unchanged to every plugin and also appears in the error log.
     */
    public void dispatchRoleEvent(String eventName, SessionMetrics metrics) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onRoleEvent(eventName, metrics);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onRoleEvent failed.[" + eventName + "]" + plugin.getClass().getName());
            }
        }
    }

    public void dispatchSdkInternalError(String message) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onSdkInternalError(message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onSdkInternalError failed." + plugin.getClass().getName());
            }
        }
    }

    /**
     * All three strings reach every plugin unchanged.
     */
    public void dispatchSdkParseError(String httpUrl, String httpResult, String message) {
        Iterator it = plugins.values().iterator();
        while (it.hasNext()) {
            AnalyticsPlugin plugin = (AnalyticsPlugin) it.next();
            try {
                plugin.onSdkParseError(httpUrl, httpResult, message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("SFSDK", "The analytic plugin onSdkParseError failed." + plugin.getClass().getName());
            }
        }
    }

    /**
     * Not a singleton held here: each call asks PluginManager for its AnalyticsManager.
     */
    public static AnalyticsManager getInstance() {
        return PluginManager.getInstance().getAnalyticsManager();
    }
}
