/*
 * Runs the SDK session as a singleton built on AdManager. startInit loads or requests the domain
 * config, then onDomainConfig either completes init at once from a saved init config or requests
 * one through doInit, and onInitComplete marks the SDK ready and notifies the AdListener. The
 * flags initializing, initialized, configLoaded, loggingIn and loginPending are shared by these
 * steps, the network listener and the public entry points, so calls made during init are deferred
 * or rejected. A login ends in onLoginSuccess, which stores the account and refreshes bindings,
 * float window config and products, or in onLoginFailed. resetSession clears per-user state but
 * leaves the SDK initialized.
 */
package app.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.sf.sdk.ui.widget.floating.FloatLoginView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.storage.AccountRepository;

import app.core.AppContext;

import d2.ActivityLifecycleTracker;

import app.account.AccountNavigator;

import app.api.OrderApi;
import app.api.RoleApi;
import app.api.SdkStubApi;
import app.api.UserApi;

import session.SdkSession;

import app.util.DeviceInfo;
import app.util.ErrorMessages;
import app.util.ImageLoader;
import app.util.ServiceLocator;
import app.util.ToastUtils;


import logging.Logger2;

import config.InitConfig;
import config.LocalSettings;
import j2.ServiceNames;

import app.res.StringIds;

import app.fragment.AppInfo;
import app.fragment.LoginManager;
import app.fragment.ProgressDialogHelper;

import app.image.LoginChannels;

import sdk.model.DomainConfig;
import sdk.model.SurveyConfig;
import sdk.model.TimeSpan;
import sdk.model.UrlConfig;

import app.dialog.MessageDialog;
import app.dialog.SimpleDialog;

import app.model.Credentials;
import app.model.ExtData;
import app.model.InstallInfo;
import app.model.PurchaseRecord;
import app.model.SessionMetrics;
import app.model.UserProfilePayload;
import app.model.EventData;

import n2.DomainConfigLoader;

import app.floating.FloatMenuManager;

import sdk.threads.ThreadUtils;

import sdk.payment.PaymentManager;

import app.signing.KeyHashPrinter;

import ads.AdCallback;
import ads.AdListener;
import ads.AdManager;
import ads.CustomDataCallback;
import ads.DataCallback;
import ads.OrderCallback;
import ads.SimpleCallback;

import app.api2.ResultCallback;

import app.playservices.PlayServices;

import plugins.PluginManager;

import app.analytics3.AnalyticsManager;

/**
 * Several AdManager overrides are reused for SDK actions: loadSplashAd starts init, initSdk starts
 * a login, showRewardedAd opens the login page, onPause starts the cancellation check,
 * loadInterstitialAd pays for an order and showInterstitialAd opens the service page.
 */
public class SdkManager extends AdManager {
    /**
     * Set only by startInit. Every use is null-checked, so before init no listener events are
     * raised.
     */
    private AdListener listener;
    /**
     * Starts as AppContext.get() and is replaced by the Application in setApplication and
     * startInit. It is used for strings, toasts and lazily created views.
     */
    private Context context;
    /**
     * Kept so that setProducts can hand a new list to the last callback passed to
     * setPrivacyCallback.
     */
    private AdCallback productCallback;
    private ImageLoader imageLoader;
    private FloatLoginView floatLoginView;
    /**
     * The logged-in user, or null when nobody is logged in. Payment, game data submission,
     * bindings and cancellation all check it first, and resetSession and startInit set it back to
     * null.
     */
    private EventData account;
    /**
     * Read by onLoginFailed for code 1023 to build the page URL it opens. It is cleared by
     * onLinkSuccess and resetSession.
     */
    private EventData pendingAccount;
    private SdkPlatform platform;
    /**
     * The last game data that passed validation in loadRewardedAd. resetPendingOrder uses it again
     * for a float config query.
     */
    private  SessionMetrics submitData;
    /**
     * Weak, so a finished activity can still be collected. It is set by startInit and by each
     * login attempt in initSdk, and read by onLoginSuccess and by the float menu when it first
     * shows.
     */
    private WeakReference activityRef = null;
    private OrderCallback floatConfigCallback;
    /**
     * Handed out by checkPaymentCallback; an empty value is never delivered.
     */
    private String customData;
    private volatile boolean debugMode = false;
    /**
     * Becomes true only when the network init request succeeds. While init has completed from a
     * saved config but this is still false, retryPendingOperation calls doInit again when the
     * network comes back.
     */
    private volatile boolean configLoaded = false;
    private volatile boolean initialized = false;
    /**
     * True from onDomainConfig until onInitComplete or a doInit failure. It rejects a second
     * concurrent init and makes initSdk defer the login.
     */
    private volatile boolean initializing = false;
    private volatile boolean loggingIn = false;
    /**
     * Set when initSdk is called while init is running. onInitComplete consumes it by running
     * initSdk again; a doInit failure consumes it by sending onLoadError.
     */
    private volatile boolean loginPending = false;
    private final FloatMenuManager floatMenu = new FloatMenuManager();
    /**
     * Elapsed-realtime time of the last payment re-attach, used to allow at most one per 60
     * seconds.
     */
    private long lastMemoryCheckTime;
    private List products;
    /**
     * Bindings of the current account, keyed by InstallInfo.getInstallVersion(). storeBindings
     * replaces the contents, login and resetSession clear them, and isAccountValid reads them.
     */
    private final Map bindings = Collections.synchronizedMap(new HashMap<>());
    /**
     * Besides tracking the top activity for getCurrentActivity, it hides the float menu when the
     * activity held in activityRef is destroyed, and re-attaches payment on resume while someone
     * is logged in.
     */
    private final ActivityLifecycleTracker activityTracker = new ActivityLifecycleTracker() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            if (activityRef != null && activity == activityRef.get()
                    && floatMenu.isShowing()) {
                floatMenu.hide();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            if (initialized && account != null) {
                checkMemoryAndRefresh(activity);
            }
        }
    };
    /**
     * When connectivity returns, it retries an init that so far ran only from the saved config,
     * and uploads the cached login records.
     */
    private final NetworkMonitor.NetworkStateListener networkListener = new NetworkMonitor.NetworkStateListener() {

        @Override
        public void onNetworkChanged(boolean available, String type) {
            Logger2.info("SFSDK", "The network type changed:" + type);
            if (available) {
                retryPendingOperation();
                uploadCachedItems();
            }
        }
    };
    /**
     * Lazy holder idiom: INSTANCE is created when SingletonHolder is first touched, and the JVM
     * runs class initialization only once.
     */
    public static SdkManager getInstance2() {
        return SingletonHolder.INSTANCE;
    }
    private static abstract class SingletonHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    /**
     * Private, so getInstance2 is the only way to get an instance. The context here is a fallback
     * until setApplication or startInit replaces it.
     */
    private SdkManager() {
        this.context = AppContext.get();
    }

    /**
     * Registering activityTracker here is what lets getCurrentActivity, the resume hook and the
     * destroy hook see activities; the code shown registers it nowhere else.
     */
    public void setApplication(Application application) {
        this.context = application;
        application.registerActivityLifecycleCallbacks(activityTracker);
        // The analytics plugins start with the application, so they are ready before init's first event.
        PluginManager.getInstance().initAnalyticsPlugins(context);
        // Defers network callback registration until the calling thread's message queue goes idle.
        // Returning false removes the handler after its single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                NetworkMonitor.getInstance().registerNetworkCallback();
                return false;
            }
        });
        // Reads the settings and checks Play Services off the main thread. The check result is
        // only logged.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                SdkSession.getInstance().getSettings();
                if (PlayServices.isPlayServicesAvailable(context)) {
                    Logger2.info("SFSDK", "The Google play service is available.");
                } else {
                    Logger2.error("SFSDK", "The Google play service is unavailable.");
                }
            }
        });
    }

    /**
     * A game exit is reported through onAdDismissed.
     */
    private void notifyGameExit() {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }
    /**
     * products holds the list passed to setProducts, so clear() empties the caller's list as well.
     * Product details are then queried for a fresh server product list; a query error is ignored.
     */
    private void refreshProducts() {
        if (products != null) {
            products.clear();
            PaymentManager.getInstance().release();
        }
        OrderApi.getProducts(new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                List list = (List) obj;
                PaymentManager.getInstance().queryProducts(list);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }
    /**
     * Drops the account, pending account, game data and bindings, hides the float views, clears
     * the window config and last-active time, forgets the saved last account and cancels any login
     * in progress. The initialized flags are left alone, so a new login needs no new init.
     */
    private void resetSession() {
        this.submitData = null;
        this.account = null;
        this.pendingAccount = null;
        this.bindings.clear();
        this.floatMenu.hide();
        if (floatLoginView != null && floatLoginView.getParent() != null) {
            floatLoginView.dismiss();
        }
        SdkSession.getInstance().setWindowConfig(null);
        SdkSession.getInstance().setLastActive(0L);
        AccountRepository.clearLastAccount();
        sdk.login.LoginManager.getInstance().cancelLogin();
        if (floatConfigCallback != null) {
            floatConfigCallback.onResult(false);
        }
    }
    /**
     * Both flags are set before the main-thread post, so code running in that post, including an
     * initSdk retry, already sees init as finished.
     */
    private void onInitComplete(final Activity activity) {
        initialized = true;
        initializing = false;
        ThreadUtils.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                Logger2.info("SFSDK", "Sdk init successful.");
                AnalyticsManager.getInstance().flushPendingTasks();
                AnalyticsManager.getInstance().dispatchInitSuccess();
                PluginManager.getInstance().initLoginPlugins(context);
                PluginManager.getInstance().initPaymentPlugins(context);
                if (listener != null) {
                    listener.onInitSuccess();
                }
                // A login that was requested during init runs now; with initializing false,
                // initSdk takes its normal login path.
                if (loginPending) {
                    loginPending = false;
                    initSdk(activity);
                }
                SdkConfigHelper.showPrivacyDialog(activity);
                // An exception from the login service or from the upload is printed here, so it
                // does not escape the posted runnable.
                try {
                    getLoginService().onActivityResumed(activity);
                    if (NetworkMonitor.getInstance().isConnected()) {
                        uploadCachedItems();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ThreadUtils.runInBackground(new Runnable(){
            @Override
            public void run() {
                KeyHashPrinter.printKeyHash(context);
            }
        });
    }

    /**
     * Each element must be an InstallInfo. A later entry with the same install version overwrites
     * an earlier one, and a null or empty list leaves the map empty.
     */
    private void storeBindings(List list){
        bindings.clear();
        if (list != null && !list.isEmpty()) {
            for (Object obj : list) {
                InstallInfo info = (InstallInfo) obj;
                bindings.put(info.getInstallVersion(), info);
            }
        }
    }
    /**
     * Fills in the session's domain and init config from the saved copies, but only where the
     * session has no valid one. It runs before the community and service pages are opened.
     */
    private void restoreCachedConfig() {
        UrlConfig domain = SdkSession.getInstance().getCurrentDomain();
        if (domain == null || !domain.isValid()) {
            DomainConfig config = SdkConfigHelper.loadDomainConfig();
            if (config != null) {
                SdkSession.getInstance().attachClient(config);
            }
        }
        if (SdkSession.getInstance().getConfig() == null) {
            InitConfig initConfig = SdkConfigHelper.loadInitConfig();
            if (initConfig != null) {
                SdkSession.getInstance().setConfig(initConfig);
            }
        }
    }
    /**
     * Runs only when init completed from the saved config but the network config is still missing.
     * Without a live activity it polls every 500 ms for as long as that state lasts.
     */
    private void retryPendingOperation() {
        if (!initialized || configLoaded) {
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            doInit(activity);
        } else {
            ThreadUtils.scheduleOnBackground(new Runnable() {
                @Override
                public void run() {
                    retryPendingOperation();
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }
    /**
     * Shows a cancelable loading dialog and asks the server for the account's cancellation status.
     * Both outcomes dismiss the dialog on the main thread; success opens the cancellation page.
     */
    private void checkCancellation(final Activity activity) {
        final SimpleDialog dialog = ProgressDialogHelper.showLoading(activity, true);
        UserApi.checkCancelStatus(this.account, new ResultCallback() {

            public void handleResult(TimeSpan ts) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismissLoading(dialog);
                        AccountNavigator.openCancellation(activity);
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismissLoading(dialog);
                        String msg = null;
                        // Only codes 1018, 1019 and 1020 get a message dialog; any other code
                        // leaves msg null and only dismisses the loading dialog.
                        switch (code) {
                            case 1020:
                                msg = activity.getString(StringIds.ERROR_1020);
                                break;
                            case 1019:
                                msg = activity.getString(StringIds.ERROR_1019);
                                break;
                            case 1018:
                                msg = activity.getString(StringIds.ERROR_1018);
                                break;
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            new MessageDialog(activity, msg).showDialog(false, true);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object obj) {
                handleResult((TimeSpan) obj);
            }
        });
    }
    /**
     * On success it stores and saves the config, starts the analytics client and checks for
     * updates. On error, listeners hear of it only if no saved config has already completed init.
     */
    private void doInit(final Activity activity) {
        try {
            UserApi.initSdk(new ResultCallback() {
                public void handleConfig(final InitConfig result) {
                    configLoaded = true;
                    Logger2.info("SFSDK", "Sdk init config has been requested successfully.");
                    AnalyticsManager.getInstance().trackEvent("sdk_init_config", new HashMap<>(), null);
                    SdkSession.getInstance().setConfig(result);
                    // Init may already have completed from a saved config in onDomainConfig; this
                    // keeps onInitComplete and its listener events from running twice.
                    if (!SdkManager.this.initialized) {
                        SdkManager.this.onInitComplete(activity);
                    }
                    SdkConfigHelper.saveInitConfig(result);
                    AnalyticsManager.getInstance().startThinkingData(context);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            SdkConfigHelper.checkUpdate(activity);
                        }
                    });
                }

                @Override
                public void onSuccess(Object obj) {
                    handleConfig((InitConfig) obj);
                }

                @Override
                public void onError(final int code, final String message) {
                    // Clearing the flag lets a later startInit or network retry start init again.
                    SdkManager.this.initializing = false;
                    if (!SdkManager.this.initialized) {
                        Logger2.error("SFSDK", "Sdk init failed. code:" + code + "; message:" + message);
                        ThreadUtils.runOnMainThread(new Runnable(){
                            @Override
                            public void run() {
                                notifyInitFailed(code, message);
                                if (loginPending) {
                                    loginPending = false;
                                    if (listener != null) {
                                        listener.onLoadError(code, message);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } catch (final Exception e) {
            // Catches exceptions thrown synchronously while the request is being made, and reports
            // them as code -1 with the localized init error prefix.
            SdkManager.this.initializing = false;
            if (!SdkManager.this.initialized) {
                Logger2.error("SFSDK", "Sdk init failed with exception:" + e.getMessage());
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = context.getString(StringIds.SDK_INIT_ERROR);
                        notifyInitFailed(-1, msg + ": " + e.getMessage());
                    }
                });
            }
        }
    }
    /**
     * The view is created once with the application context and reused for each later login.
     */
    private void showFloatLogin(final Activity activity) {
        if (floatLoginView == null) {
            floatLoginView = new FloatLoginView(context);
        }
        floatLoginView.show(activity);
    }
    /**
     * The network error is always reported; the dialog appears only when the settings allow it,
     * and confirming it opens the system network settings.
     */
    private void showNetworkTip(final Activity activity) {
        SdkConfigHelper.reportNetworkError();
        if (SdkSession.getInstance().getSettings().shouldShowNetworkTip()) {
            MessageDialog dialog = new MessageDialog(activity, activity.getString(StringIds.NETWORK_UNAVAILABLE));
            dialog.setCallback(new MessageDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    AppInfo.openNetworkSettings(context);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.showDialog(false, true);
        }
    }
    /**
     * Example: after an attach at elapsed time 100000 ms, the next one needs an elapsed time above
     * 160000 ms and memory that is not low. Earlier resumes are skipped.
     */
    private void checkMemoryAndRefresh(Activity activity) {
        ActivityManager.MemoryInfo memoryInfo = AppInfo.getMemoryInfo(activity.getApplication());
        if (memoryInfo != null && !memoryInfo.lowMemory
                && SystemClock.elapsedRealtime() - lastMemoryCheckTime > 60_000) {
            lastMemoryCheckTime = SystemClock.elapsedRealtime();
            PaymentManager.getInstance().attachActivity(activity);
        }
    }

    /**
     * The domain argument is only logged. The guard returns while init is running, or when init is
     * done and a config exists.
     */
    final void onDomainConfig(final Activity activity, UrlConfig domain) {
        if (initializing || (initialized && SdkSession.getInstance().getConfig() != null)) {
            return;
        }
        initializing = true;
        if (Logger2.debug) {
            Logger2.info("SFSDK", "Sdk apiUrl:" + domain.getApiUrl());
            Logger2.info("SFSDK", "Sdk customerUrl:" + domain.getCustomerUrl());
        }
        InitConfig initConfig = SdkConfigHelper.loadInitConfig();
        // With a saved config the SDK is usable at once, and a network refresh is attempted only
        // when connected. Otherwise the network path is the only way to complete init.
        if (initConfig != null) {
            Logger2.info("SFSDK", "Sdk init config has been read successfully.");
            SdkSession.getInstance().setConfig(initConfig);
            onInitComplete(activity);
            if (NetworkMonitor.getInstance().isConnected()) {
                doInit(activity);
            }
        } else {
            doInit(activity);
        }
    }

    /**
     * Does nothing when nobody is logged in; performLogout skips this check.
     */
    public void logout(Activity activity) {
        Logger2.info("SFSDK", "Sdk logout called");
        if (account == null) {
            return;
        }
        this.performLogout(activity);
    }

    /**
     * Stores the value returned later by checkPaymentCallback.
     */
    public void setCustomData(String data) {
        this.customData = data;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                checkPaymentCallback(null);
            }
        });
    }

    /**
     * True when the account's getAttempts() is 1 and there are either no bindings or exactly one
     * binding, under key 1. Example: {1: x} gives true, while {1: x, 2: y} or {3: x} gives false.
     */
    public boolean isAccountValid() {
        return account != null && account.getAttempts() == 1 && (bindings.isEmpty()
                || bindings.size() == 1 && bindings.containsKey(1));
    }

    /**
     * The list is kept by reference and re-sent on the main thread to the registered product
     * callback, if there is one.
     */
    public void setProducts(List products) {
        this.products = products;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                setPrivacyCallback(productCallback);
            }
        });
    }

    /**
     * Returns the user info held by SdkSession.
     */
    @Override
    public UserProfilePayload getConfig() {
        return SdkSession.getInstance().getUserInfo();
    }

    /**
     * Clears the session, then reports the exit through onAdClicked.
     */
    public void onExit() {
        resetSession();
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * A purchase record is reported to the listener through onReward.
     */
    public void notifyUserEvent(PurchaseRecord record) {
        if (listener != null) {
            listener.onReward(record);
        }
    }

    /**
     * Delivers customData only when a callback is given and the value is non-empty.
     */
    public void checkPaymentCallback(CustomDataCallback callback) {
        if (callback != null && !TextUtils.isEmpty(customData)) {
            callback.onCustomData(customData);
        }
    }

    /**
     * The order matters: the account is stored and the old bindings cleared before the listener
     * hears of the login, and the refresh requests that follow all read the new account.
     */
    public void onLoginSuccess(EventData account, boolean cache) {
        Logger2.info("SFSDK", "Sdk login successfully. The account type:" + account.getAttempts()
                + ", uid:" + account.getEventName());
        loggingIn = false;
        this.account = account;
        bindings.clear();
        SdkSession.getInstance().setLastActive(System.currentTimeMillis());
        if (cache) {
            AccountRepository.saveAccount(account);
            AccountRepository.addToHistory(account);
        }
        getLoginService().setUserId(account.getEventName());
        AnalyticsManager.getInstance().dispatchSetUserId(account.getEventName());
        // The register event is sent only when LoginManager.isTokenValid accepts the account, and
        // the uid is marked in AccountRepository first.
        if (LoginManager.isTokenValid(account)) {
            AccountRepository.markUid(account.getEventName());
            AnalyticsManager.getInstance().dispatchRegister(account);
        }
        AnalyticsManager.getInstance().dispatchLoginSuccess(account);
        Map prop = new HashMap<>();
        // success records whether a listener was there to receive the login, and only the last
        // four characters of the token are tracked.
        prop.put("success", listener != null);
        prop.put("account_type", account.getAttempts());
        prop.put("user_id", account.getEventName());
        prop.put("user_name", account.getSessionId());
        prop.put("token_suffix", SdkConfigHelper.lastFourChars(account.getEventSource()));
        AnalyticsManager.getInstance().trackEvent("sdk_login_success_notify", prop, null);
        if (listener != null) {
            listener.onAdLoaded(account);
        }
        // The activity may already have been collected, in which case the float login view is not
        // shown.
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            showFloatLogin(activity);
        }
        queryBindingsThen(null);
        queryFloatConfig(null);
        refreshProducts();
        SdkStubApi.init(context, account.getEventName());
        PaymentManager.getInstance().attachActivity(getCurrentActivity());
    }

    /**
     * Maps the code to a message, shows it as a toast and forwards it through onShowError.
     */
    public void onAuthFailed(final int code, String message) {
        AnalyticsManager.getInstance().dispatchLinkFailed(code, message);
        String errMsg = ErrorMessages.getMessage(code, message);
        ToastUtils.showToast(this.context, errMsg);
        if (listener != null) {
            listener.onShowError(code, errMsg);
        }
    }

    /**
     * Code 1023 with a pending account shows a dialog whose confirm button opens a page on the
     * backup host, and code 1003 shows a modal dialog. Code 1002 shows nothing and leaves errMsg
     * null; any other code shows a toast. The listener gets the code in every case.
     */
    public void onLoginFailed(final int code, final String message) {
        loggingIn = false;
        String errMsg = null;
        AnalyticsManager.getInstance().dispatchLoginFailed(code, message);
        final Activity activity = getCurrentActivity();
        if (code == 1023 && this.pendingAccount != null) {
            errMsg = this.context.getString(StringIds.TITLE_1023);
            final MessageDialog dialog = new MessageDialog(activity, errMsg);
            dialog.setConfirmText(this.context.getString(StringIds.BUTTON_CONFIRM));
            dialog.setCallback(new MessageDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    String url = AppInfo.buildUrl(SdkSession.getInstance().getBackupHost(), pendingAccount);
                    AppInfo.openUrl(context, url);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        } else {
            if (code == 1003) {
                errMsg = ErrorMessages.getMessage(code, message);
                new MessageDialog(activity, errMsg).showDialog(false, true);
            } else if (code != 1002) {
                errMsg = ErrorMessages.getMessage(code, message);
                ToastUtils.showToast(this.context, errMsg);
            }
        }
        if (listener != null) {
            listener.onLoadError(code, errMsg);
        }
    }
    /**
     * Unlike logout, this resets the session even when nobody is logged in, then tells the
     * listener and analytics.
     */
    public void performLogout(Activity activity) {
        resetSession();
        Logger2.info("SFSDK", "The current user is logged out.");
        if (listener != null) {
            listener.onAdClosed();
        }
        AnalyticsManager.getInstance().dispatchLogout();
    }

    /**
     * Persists the user and adds it to the history, but sends no listener or analytics events and
     * starts no refresh, unlike onLoginSuccess.
     */
    public void setAccount(EventData user) {
        this.account = user;
        AccountRepository.saveAccount(user);
        AccountRepository.addToHistory(user);
    }

    /**
     * Opens the community page only when the session's community links are enabled. The saved
     * config is restored first, so the page has a domain and a config.
     */
    @Override
    public void onResume(Activity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (!initialized) {
                ToastUtils.showToastRes(activity, StringIds.SDK_NOT_INITIALIZED);
            } else {
                InitConfig.CommunityLinks mode = SdkSession.getInstance().getCommunityLinks();
                if (mode != null && mode.isEnabled()) {
                    restoreCachedConfig();
                    AccountNavigator.openCommunity(activity);
                } else {
                    ToastUtils.showToastRes(activity, StringIds.COMMUNITY_UNAVAILABLE);
                }
            }
        }
    }

    /**
     * Asks for confirmation, then checks the cancellation state of the current account.
     */
    @Override
    public void onPause(final Activity activity) {
        if (!initialized) {
            String msg = activity.getString(StringIds.SDK_NOT_INITIALIZED);
            Logger2.info("SFSDK", msg);
            ToastUtils.showToast(activity, msg);
            return;
        }
        if (account == null) {
            String msg = activity.getString(StringIds.NOT_LOGGED_IN);
            Logger2.info("SFSDK", msg);
            ToastUtils.showToast(activity, msg);
            return;
        }
        // The cancellation check is a server call, so it is refused while offline.
        if (!NetworkMonitor.getInstance().isConnected()) {
            String msg = activity.getString(StringIds.NETWORK_UNAVAILABLE);
            Logger2.info("SFSDK", msg);
            ToastUtils.showToast(activity, msg);
            return;
        }
        MessageDialog dialog = new MessageDialog(activity, activity.getString(StringIds.CONFIRM_TITLE),
                activity.getString(StringIds.CONFIRM_MESSAGE));
        dialog.setCallback(new MessageDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                checkCancellation(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Submits the game data of the current login user.
     */
    @Override
    public void loadRewardedAd(final Activity activity, final SessionMetrics submitData, SimpleCallback listener) {
        try {
            if (this.account == null || TextUtils.isEmpty(account.getEventName())) {
                Logger2.error("SFSDK", "Failed to submit game data, the current login user is null.");
                if (listener != null) {
                    listener.onError(-1, this.context.getString(StringIds.NOT_LOGGED_IN));
                }
                return;
            }
            // The error code must pass AppInfo.isValidDataType, and the network type and OS
            // version must be non-empty.
            if (!AppInfo.isValidDataType(submitData.getErrorCode())
                    || TextUtils.isEmpty(submitData.getNetworkType())
                    || TextUtils.isEmpty(submitData.getOsVersion())) {
                Logger2.error("SFSDK", "Failed to submit game data, invalid params.");
                if (listener != null) {
                    listener.onError(-1, this.context.getString(StringIds.INVALID_PARAMS));
                }
                return;
            }
            // Stored before the upload, so resetPendingOrder can reuse it even if the upload
            // fails. The next two lines fill fields from the account's uid and the session's
            // config version.
            this.submitData = submitData;
            submitData.setDeviceModel(account.getEventName());
            submitData.setBatteryLevel(SdkSession.getInstance().getConfigVersion());
            SdkConfigHelper.reportGameEvent(submitData);
            // Role type 4 (game exit) tells the listener before the upload, whatever its result.
            if (submitData.getErrorCode() == 4) {
                notifyGameExit();
            }
            // Both upload outcomes reach the listener on the main thread.
            RoleApi.uploadRole(submitData, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    Logger2.info("SFSDK", "Submit game data " + submitData.getErrorCode() + " successfully.");
                    // Only role type 2 (game enter) triggers a float config query, with this data.
                    if (submitData.getErrorCode() == 2) {
                        queryFloatConfig(submitData);
                    }
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                }

                @Override
                public void onError(final int code, final String message) {
                    Logger2.error("SFSDK", "Failed to submit game data, message:" + message);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(code, ErrorMessages.getMessage(code, message));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Logger2.error("SFSDK", "Failed to submit game data with exception, message:" + e.getMessage());
            e.printStackTrace();
            if (listener != null) {
                listener.onError(-1, e.getMessage());
            }
        }
    }

    /**
     * An empty message is replaced by the one mapped from the code.
     */
    public void onErrorNotified(int code, String message) {
        if (TextUtils.isEmpty(message)) {
            message = ErrorMessages.getMessage(code, message);
        }
        ToastUtils.showToast(this.context, message);
        if (listener != null) {
            listener.onRewardError(code, message);
        }
    }

    /**
     * Builds the credentials from the local settings' app id and key; startInit throws if either
     * one is empty.
     */
    @Override
    public void loadSplashAd(final Activity activity, final AdListener listener) {
        final LocalSettings settings = SdkSession.getInstance().getSettings();
        Credentials credentials = new Credentials.CredentialsBuilder()
                .setUsername(settings.getAppId())
                .setPassword(settings.getAppKey())
                .build();
        startInit(activity, credentials, listener);
    }

    /**
     * Starts the login; if the sdk is still initializing, the login runs after init.
     */
    @Override
    public void initSdk(final Activity activity) {
        if (initializing) {
            loginPending = true;
            Logger2.warn("SFSDK", "Sdk is now initializing, login will be called after init.");
        } else if (!initialized) {
            String msg = activity.getString(StringIds.SDK_NOT_INITIALIZED);
            Logger2.info("SFSDK", msg);
            if (listener != null) {
                listener.onLoadError(-1, msg);
            }
        } else {
            // In test mode loggingIn is set and a silent login runs; autoLogin leaves loggingIn
            // false, so the in-progress toast appears only in test mode.
            if (!SdkSession.getInstance().isLoginEnabled()) {
                String msg = activity.getString(StringIds.LOGIN_DISABLED);
                Logger2.info("SFSDK", msg);
                onLoginFailed(-1, msg);
            } else if (this.loggingIn) {
                ToastUtils.showToast(activity, activity.getString(StringIds.LOGIN_IN_PROGRESS));
            } else {
                // The activity is stored before the login starts, so onLoginSuccess can show the
                // float login view on it.
                activityRef = new WeakReference<>(activity);
                if (SdkSession.getInstance().isTestMode()) {
                    loggingIn = true;
                    LoginManager.silentLogin(activity);
                } else {
                    LoginManager.autoLogin(activity);
                }
            }
        }
    }
    /**
     * Reports false to the float config callback, then queries the float config again with the
     * last accepted game data.
     */
    public void resetPendingOrder() {
        if (floatConfigCallback != null) {
            floatConfigCallback.onResult(false);
        }
        queryFloatConfig(submitData);
    }

    /**
     * Opens the account link page; failures are reported through onAuthFailed.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (!initialized) {
            String msg = activity.getString(StringIds.SDK_NOT_INITIALIZED);
            Logger2.info("SFSDK", msg);
            onAuthFailed(-1, msg);
            return;
        }
        if (account == null) {
            String msg = activity.getString(StringIds.NOT_LOGGED_IN);
            Logger2.info("SFSDK", msg);
            onAuthFailed(-1, msg);
            return;
        }
        AccountNavigator.openLinkPage(activity);
    }

    /**
     * Starts the payment for the given order.
     */
    @Override
    public void loadInterstitialAd(Activity activity, PurchaseRecord record) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!initialized) {
            onErrorNotified(-1, activity.getString(StringIds.SDK_NOT_INITIALIZED));
            return;
        }
        if (this.account == null) {
            String errMsg = activity.getString(StringIds.NOT_LOGGED_IN);
            Logger2.error("SFSDK", errMsg);
            this.onErrorNotified(-1, errMsg);
            return;
        }
        if (!SdkSession.getInstance().isPaymentEnabled()) {
            String errMsg = activity.getString(StringIds.PAYMENT_DISABLED);
            Logger2.error("SFSDK", errMsg);
            this.onErrorNotified(-1, errMsg);
            return;
        }
        if (!NetworkMonitor.getInstance().isConnected()) {
            this.onErrorNotified(-3, activity.getString(StringIds.NETWORK_UNAVAILABLE));
            return;
        }
        PaymentManager.getInstance().createOrderAndPay(activity, record, account);
    }

    /**
     * Restores the saved config before opening the service page, so the page has a domain and a
     * config.
     */
    @Override
    public void showInterstitialAd(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!initialized) {
            ToastUtils.showToastRes(activity, StringIds.SDK_NOT_INITIALIZED);
            return;
        }
        restoreCachedConfig();
        AccountNavigator.openService(activity);
    }

    /**
     * One flag switches the SDK's debug logging and the analytics debug mode together.
     */
    @Override
    public void setPersonalized(boolean personalize) {
        debugMode = personalize;
        Logger2.setDebug(personalize);
        AnalyticsManager.getInstance().dispatchSetDebugMode(personalize);
    }

    /**
     * Products already loaded are delivered at once, so a callback registered late still gets
     * them.
     */
    @Override
    public void setPrivacyCallback(AdCallback callback) {
        this.productCallback = callback;
        if (callback != null && products != null) {
            callback.onProductsUpdated(products);
        }
    }

    /**
     * Created on first use with the current context and cached from then on.
     */
    public ImageLoader getDialogHelper() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
        }
        return imageLoader;
    }

    /**
     * Opens the login page, refreshing the bindings first when needed.
     */
    @Override
    public void showRewardedAd(final Activity activity) {
        if (!initialized) {
            String msg = activity.getString(StringIds.SDK_NOT_INITIALIZED);
            Logger2.info("SFSDK", msg);
            onLoginFailed(-1, msg);
            return;
        }

        final Runnable showLogin = new Runnable() {
            @Override
            public void run() {
                AccountNavigator.openLogin(activity);
            }
        };

        // When the account passes isAccountValid and stats are enabled, the bindings are refreshed
        // behind a loading dialog first. queryBindingsThen passes a failure on as null, so the
        // login page opens either way.
        if (isAccountValid() && SdkSession.getInstance().isStatsEnabled()) {
            final SimpleDialog dialog = ProgressDialogHelper.showLoading(activity, true);
            queryBindingsThen(new Consumer() {

                public void handle(List data) {
                    ProgressDialogHelper.dismissLoading(dialog);
                    showLogin.run();
                }

                @Override
                public void accept(Object t) {
                    handle((List) t);
                }
            });
        } else {
            showLogin.run();
        }
    }

    /**
     * During init this only logs a warning and does not defer anything, unlike initSdk.
     */
    @Override
    public void onRestart(Activity activity) {
        if (initializing) {
            Logger2.warn("SFSDK", "Sdk is now initializing, login will be called after init.");
        } else if (!initialized) {
            String msg = activity.getString(StringIds.SDK_NOT_INITIALIZED);
            Logger2.info("SFSDK", msg);
            onLoginFailed(-1, msg);
        } else {
            AccountNavigator.openAccountCenter(activity);
        }
    }

    public EventData getAccount() {
        return account;
    }

    /**
     * Returns the last game data accepted by loadRewardedAd, or null after resetSession.
     */
    public SessionMetrics getPendingSubmitData() {
        return submitData;
    }

    // Uploads the cached login records in batches of 100.
    public void uploadCachedItems() {
        // Nothing is uploaded before a domain is known.
        if (SdkSession.getInstance().getCurrentDomain() == null) {
            return;
        }
        List list = AccountRepository.loadLoginRecords();
        if (list == null || list.isEmpty()) {
            return;
        }
        // The stored records are cleared before the upload starts. Example: 250 records give
        // ceil(2.5) = 3 batches, covering [0,100), [100,200) and [200,250), each a subList view of
        // the loaded list.
        AccountRepository.clearLoginRecords();
        int total = list.size();
        int batches = (int) Math.ceil((double) total / 100);
        for (int i = 0; i < batches; i++) {
            int start = i * 100;
            int end = Math.min(start + 100, total);
            List batch = list.subList(start, end);
            LoginManager.uploadLoginRecords(batch);
        }
    }

    /**
     * Logs the channel name and uid, then tells analytics about the unlink.
     */
    public void onUnlinked(int channel) {
        Logger2.info("SFSDK", LoginChannels.getChannelName(channel) + " unlink successfully. The uid:" + account.getEventName());
        AnalyticsManager.getInstance().dispatchUnLinkSuccess(channel, account);
    }

    /**
     * Sends the failure to analytics, shows the mapped message as a toast and forwards it through
     * onInitFailed.
     */
    public void notifyInitFailed(int errorCode, String message){
        AnalyticsManager.getInstance().dispatchInitFailed(errorCode, message);
        String errMsg = ErrorMessages.getMessage(errorCode, message);
        ToastUtils.showToast(this.context, errMsg);
        if (listener != null) {
            listener.onInitFailed(errorCode, errMsg);
        }
    }
    /**
     * Returns the live synchronized map, not a copy, so later refreshes show up through it.
     */
    public Map getBindings() {
        return bindings;
    }

    /**
     * The linked account replaces the current one and is persisted. The listener hears of it
     * through onAdShown, and then the bindings are refreshed.
     */
    public void onLinkSuccess(int channelType, EventData account) {
        Logger2.info("SFSDK", LoginChannels.getChannelName(channelType) + " link successfully. The uid:" + account.getEventName());
        this.pendingAccount = null;
        this.account = account;
        AccountRepository.saveAccount(account);
        AccountRepository.addToHistory(account);
        getLoginService().setUserId(account.getEventName());
        AnalyticsManager.getInstance().dispatchSetUserId(account.getEventName());
        if (listener != null) {
            listener.onAdShown(this.account);
        }
        AnalyticsManager.getInstance().dispatchLinkSuccess(channelType, this.account);
        queryBindingsThen(null);
    }

    /**
     * Starts the initialization of the sdk.
     * @param activity the current activity
     * @param credentials the init parameters
     * @param listener listener of the initialization state
     */
    public void startInit(final Activity activity, final Credentials credentials, AdListener listener) {
        // A missing listener or credentials, or an empty username or password, throws before any
        // state changes.
        if (listener == null || credentials == null || TextUtils.isEmpty(credentials.getUsername())
                || TextUtils.isEmpty(credentials.getPassword())) {
            throw new RuntimeException("The initialization parameter is invalid.");
        }
        this.listener = listener;
        this.account = null;
        this.context = activity.getApplication();
        this.activityRef = new WeakReference<>(activity);
        // When init has already finished with a config, it is only replayed so that the new
        // listener receives onInitSuccess.
        if (initialized && SdkSession.getInstance().getConfig() != null) {
            onInitComplete(activity);
            return;
        }
        SdkSession.getInstance().setCredentials(credentials);
        Logger2.info("SFSDK", String.format("Sdk start to initialize. The appID is %s.", SdkSession.getInstance().getAppKey()));
        String language = ToastUtils.getLanguage(this.context);
        Logger2.info("SFSDK", String.format("The deviceId is %s. The language is %s.", SdkManager.getInstance2().getDeviceId(), language));
        // Here as well, should setApplication not have been called. ThinkingData waits for the init
        // config (startThinkingData), and each plugin queues events until it is initialized.
        PluginManager.getInstance().initAnalyticsPlugins(context);
        AnalyticsManager.getInstance().dispatchInitStart();
        // Registers the network callback now in case setApplication's idle handler has not run, or
        // setApplication was never called.
        if (!NetworkMonitor.getInstance().isRegistered()) {
            NetworkMonitor.getInstance().registerNetworkCallback();
        }
        NetworkMonitor.getInstance().addListener(networkListener);
        final boolean connected = NetworkMonitor.getInstance().isConnected();
        if (!connected) {
            showNetworkTip(activity);
        }
        // Domain config loading runs on the scheduled pool, so startInit returns before init
        // completes.
        ThreadUtils.runOnScheduledPool(new Runnable(){
            @Override
            public void run() {
                DomainConfig config = SdkConfigHelper.loadDomainConfig();
                // With no saved domains, init waits for the domain request, whose result goes to
                // onDomainConfig. With saved domains, init goes ahead at once, and the domain
                // config is refreshed from the network only when connected.
                if (config == null || !config.hasDomains()) {
                    Logger2.info("SFSDK", "Sdk is waiting for domain config request to succeed.");
                    DomainConfigLoader.requestDomainConfig(new DataCallback() {
                        @Override
                        public void accept(Object t) {
                            this.onDomainConfigReceived((DomainConfig) t);
                        }

                        public void onDomainConfigReceived(DomainConfig domain) {
                            Logger2.info("SFSDK", "Sdk domain config has been requested successfully.");
                            onDomainConfig(activity, domain.getCurrentDomain());
                        }
                    });
                } else {
                    SdkSession.getInstance().attachClient(config);
                    Logger2.info("SFSDK", "Sdk domain config has been read successfully.");
                    onDomainConfig(activity, config.getCurrentDomain());
                    if (connected) {
                        DomainConfigLoader.refreshDomainConfig();
                    }
                }
            }
        });
    }

    /**
     * Goes through the full success path and persists the account.
     */
    public void loginWithAccount(EventData account) {
        onLoginSuccess(account, true);
    }

    public void setPendingAccount(EventData pendingAccount) {
        this.pendingAccount = pendingAccount;
    }

    /**
     * Sends the unlink failure to analytics and shows the mapped message as a toast; no listener
     * event is raised.
     */
    public void onAuthResultError(int errorCode, String message) {
        AnalyticsManager.getInstance().dispatchUnLinkFailed(errorCode, message);
        String errorMsg = ErrorMessages.getMessage(errorCode, message);
        ToastUtils.showToast(this.context, errorMsg);
    }

    public void onExtraEvent(ExtData extData) {
    }
    /**
     * Looked up through ServiceLocator on first use and cached; the cast throws if the registered
     * service is not an SdkPlatform.
     */
    public SdkPlatform getLoginService() {
        if (platform == null) {
            platform = (SdkPlatform) ServiceLocator.get(ServiceNames.PLATFORM);
        }
        return platform;
    }

    /**
     * Precondition errors reach the callback synchronously on the calling thread; server results
     * are posted to the main thread. Successful results are stored in bindings even when no
     * callback is given.
     */
    public void queryBindings(final ads.ResultCallback callback) {
        if (initializing || !initialized) {
            String errMsg = context.getString(StringIds.SDK_NOT_INITIALIZED);
            Logger2.info("SFSDK", errMsg);
            if (callback != null) {
                callback.onError(-1, errMsg);
            }

        } else if (account == null) {
            String errMsg = context.getString(StringIds.NOT_LOGGED_IN);
            Logger2.error("SFSDK", errMsg);
            if (callback != null) {
                callback.onError(-1, errMsg);
            }
        } else {
            UserApi.getUserDetail(account.getEventName(), new ResultCallback() {


                public void handleBindings(final List result) {
                    storeBindings(result);
                    if (callback != null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    handleBindings((List) obj);
                }

                @Override
                public void onError(final int code, final String msg) {
                    if (callback != null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(code, ErrorMessages.getMessage(code, msg));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns whatever activityTracker reports as the top activity, which may be null.
     */
    public Activity getCurrentActivity() {
        return activityTracker.getTopActivity();
    }

    @Override
    public void trackEvent(String event, Map params) {
        AnalyticsManager.getInstance().trackEvent(event, params, null);
    }

    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    /**
     * The window config is stored even when the window is disabled. A disabled result does not
     * hide a menu already showing, and errors are only logged.
     */
    final void queryFloatConfig(final SessionMetrics data) {
        UserApi.getWindowConfig(account, data, new ResultCallback() {
            public void handleConfig(final SurveyConfig result) {
                Logger2.info("SFSDK", "Float config query successfully. The state is "
                        + (result != null && result.isWindowEnabled()));
                SdkSession.getInstance().setWindowConfig(result);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A menu already showing is updated in place; otherwise it is attached to
                        // the activity in activityRef and shown.
                        if (result != null && result.isWindowEnabled()) {
                            if (floatMenu.isShowing()) {
                                floatMenu.applyMenus(result);
                                Logger2.info("SFSDK", "Float menu has been refreshed.");
                            } else {
                                floatMenu.setActivity((Activity) activityRef.get());
                                floatMenu.show();
                            }
                        }
                        if (floatConfigCallback != null) {
                            floatConfigCallback.onResult(result != null && result.isWindowEnabled());
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object obj) {
                handleConfig((SurveyConfig) obj);
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error("SFSDK", "Float config query failed. code:" + code + "; message:" + message);
            }
        });
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Adapts queryBindings to a Consumer: a success passes the list and a failure passes null, so
     * a waiting caller such as showRewardedAd hears back in both cases.
     */
    public void queryBindingsThen(final Consumer consumer) {
        queryBindings(new ads.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleBindings((List) obj);
            }

            @Override
            public void onError(int code, String message) {
                if (consumer != null) {
                    consumer.accept(null);
                }
            }

            public void handleBindings(List list) {
                if (consumer != null) {
                    consumer.accept(list);
                }
            }
        });
    }
}
