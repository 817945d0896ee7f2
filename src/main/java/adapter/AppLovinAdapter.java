/*
 * Process-wide adapter that starts the AppLovin SDK once and creates rewarded ad controllers wired
 * to the adapter's shared listeners. initialize calls AdHelper.initSdk and keeps the returned
 * ConsentConfig, which getCountry reads later, and passes it on to the caller. setAdListener,
 * setAdEventListener and setAutoLoad only store values. prepareAd copies them onto each controller
 * at creation time, so a controller created earlier keeps the listeners it was given. With
 * auto-load on, the first load is posted to the main thread.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

import java.util.Locale;

import ads.OrderCallback;
import ads.ValueConsumer;
import ads.mediation.AdController;
import ads.mediation.AdEventListener;
import ads.mediation.AdListener;
import ads.mediation.AdSdk;
import app.ads.AdHelper;
import app.model.ConsentConfig;
import app.model.TrackingOptions;
import app.core.AppContext;
import logging.Logger2;

/**
 * 广告平台的适配器实现类
 */
public class AppLovinAdapter extends AdSdk {

    // 是否自动加载
    private boolean autoLoad = false;

    // 组件是否已经初始化
    private boolean initialized = false;

    // 是否处于正在初始化的状态
    private boolean initializing = false;

    /**
     * Bound to the main looper, so the auto-load that prepareAd posts runs on the UI thread
     * whichever thread created the controller.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Context context;

    // 广告回调监听器，用于监听和处理广告事件
    private AdListener adListener;

    // 广告事件监听器，用于处理广告状态变化的回调
    private AdEventListener eventListener;

    // 配置信息
    private ConsentConfig sdkConfig;

    /**
     * The JVM initializes this holder class on the first getInstance3 call, so the single adapter
     * is created lazily and only once.
     */
    private static abstract class InstanceHolder {
        private static final AppLovinAdapter instance = new AppLovinAdapter();
    }
    public static AppLovinAdapter getInstance3() {
        return InstanceHolder.instance;
    }

    private AppLovinAdapter() {
        // Captures the application context once. isInitialized, setUserId and
        // showMediationDebugger use this field, not the context passed to initialize.
        this.context = AppContext.getContext();
    }

    // 为广告控制器设置监听器，并按需自动加载
    private AdController prepareAd(AdController adController, AdListener listener) {
        // The caller's listener is attached first and the adapter-wide one second. On an AdWrapper
        // each setAdListener call appends to its dispatcher, so both listeners receive events.
        if (listener != null) adController.setAdListener(listener);
        adController.setAdListener(adListener);//广告的生命周期
        adController.setLoadListener(null);//审核回调
        adController.setAdEventListener(eventListener);//广告的收入回调
        if (autoLoad) {
            // The load is deferred through the handler. When isLoading() reports true the post has
            // no delay, otherwise it waits 100 ms. AdWrapper reports true for fullscreen formats
            // such as REWARDED.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adController.loadAd();
                }
            }, adController.isLoading() ? 0 : 100);
        }
        return adController;
    }

    @Override
    public void initialize(Context context, TrackingOptions options, OrderCallback callback) {
        // Re-entry guard: a completed start returns silently and a start already in flight is
        // logged and ignored. This keeps at most one AdHelper.initSdk request outstanding.
        if (isInitialized()) return;
        if (initializing) {
            Logger2.warn("SFSDK", "AppLovin Sdk is initializing.");
            return;
        }
        Logger2.info("SFSDK", "AppLovin Sdk start to initialize.");
        // Set before the asynchronous call, so a second initialize that arrives before the result
        // hits the warning branch. It is cleared only in the success callback.
        initializing = true;
        AdHelper.initSdk(context, options, new ValueConsumer() {
            public void onInitialized(ConsentConfig sdkConfig) {
                Logger2.info("SFSDK", "AppLovin Sdk initialization successful.");
                initialized = true;
                initializing = false;
                // Stored before the callback runs, so getCountry already sees this config while
                // the caller handles the result.
                AppLovinAdapter.this.sdkConfig = sdkConfig;
                if (callback != null) {
                    callback.onResult(sdkConfig);
                }
                // 按配置显示聚合调试器
                if (options != null && options.isAnonymized()) {
                    // Uses the context passed to initialize, which the anonymous class captures,
                    // not the adapter's own field.
                    AppLovinSdk.getInstance(context).showMediationDebugger();
                }
            }

            @Override
            public void accept(Object result) {
                // Entry point from AdHelper. The untyped result is cast to ConsentConfig, so a
                // result of any other type throws ClassCastException here.
                onInitialized((ConsentConfig) result);
            }
        });
    }

    @Override
    public boolean isInitialized() {
        // Both must hold: the adapter's own flag, set in the init callback, and the SDK's state
        // for the stored application context.
        return initialized && AppLovinSdk.getInstance(context).isInitialized();
    }

    // 获取当前国家/地区信息
    public String getCountry() {
        // Prefers the stored config's country code. Before initialization, or when that code is
        // empty, it falls back to the device locale; for example, a default locale of en_US yields
        // US.
        String code = sdkConfig != null ? sdkConfig.getCountryCode() : null;
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code;
    }

    // 设置是否自动加载广告
    @Override
    public void setAutoLoad(boolean autoLoad) {
        // Decides whether prepareAd loads automatically.
        this.autoLoad = autoLoad;
    }

    // 设置广告监听器
    @Override
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    // 设置广告事件监听器
    @Override
    public void setAdEventListener(AdEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * 设置用户账户信息
     *
     * @param userId 用户ID
     */
    @Override
    public void setUserId(String userId) {
        AppLovinSdk.getInstance(context).getSettings().setUserIdentifier(userId);
    }

    // 显示聚合调试器
    @Override
    public void showMediationDebugger() {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    public Context getContext() {
        return context;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    // 创建指定类型的广告控制器
    @Override
    public AdController createAdController(Activity activity, String adUnitId) {
        // Always builds a rewarded controller with no per-call listener, whatever ad unit is
        // passed.
        return createRewardedAdController(activity, adUnitId, null);
    }

    public AdController createRewardedAdController(Activity activity, String adUnitId, AdListener listener) {
        // AdHelper creates the REWARDED ad, and prepareAd then attaches the listeners and may
        // schedule the first load.
        return prepareAd(AdHelper.createAd(activity, adUnitId, MaxAdFormat.REWARDED), listener);
    }
}
