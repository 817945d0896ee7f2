/*
 * Creates AppLovin MAX ad objects for a requested format, wraps them in an AdWrapper, initializes
 * the AppLovin SDK from tracking options and reports ad events to the SDK's analytics.
 * createAdView picks the MAX class for each format, sizes and attaches banner-style views through
 * configureAdView, then hands the object to AdWrapper with its container and listener. initSdk
 * applies settings to the shared AppLovin instance before calling initialize, then turns the
 * returned configuration into a ConsentConfig for the caller. Every tracking helper funnels into
 * trackAdEvent, which builds one sdk_ad_event map from whichever of id, ad, reward and error are
 * non-null.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.applovin.sdk.AppLovinTermsAndPrivacyPolicyFlowSettings;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import ads.ValueConsumer;
import ads.mediation.AdStateListener;
import app.model.ConsentConfig;
import app.model.SessionMetrics;
import app.model.TrackingOptions;
import errors.ErrorCodes;
import revenue.RevenueTracker;
import sdk.SdkFacade;
import wrappers.AdWrapper;

public abstract class AdHelper {

    /**
     * Creates a new AD instance.
     *
     * @param activity 上下文
     * @param adId     广告ID
     * @param format   广告类型/大小
     * @return 广告实例
     */
    public static AdWrapper createAd(Activity activity, String adId, MaxAdFormat format) {
        // Passes a null parent and listener, so the view is not attached to any container and the
        // wrapper gets a null state listener.
        return createAdView(activity, adId, format, null, null);
    }

    /**
     * Creates a new AD instance.
     *
     * @param activity 上下文
     * @param adId     广告ID
     * @param format   广告类型/大小
     * @param parent   广告容器
     * @param listener 广告监听器
     * @return 广告实例
     */
    public static AdWrapper createAdView(Activity activity,
                                         String adId,
                                         MaxAdFormat format,
                                         ViewGroup parent,
                                         AdStateListener listener) {
        // View-based and app-open ads get the application context, while interstitial, rewarded
        // and native loaders get the activity itself.
        Context context = activity.getApplication();
        Object ad = null;

        if (format == MaxAdFormat.BANNER) {
            ad = new MaxAdView(adId, context);
        } else if (format == MaxAdFormat.MREC) {
            ad = new MaxAdView(adId, MaxAdFormat.MREC, context);
        } else if (format == MaxAdFormat.LEADER) {
            ad = new MaxAdView(adId, MaxAdFormat.LEADER, context);
        } else if (format == MaxAdFormat.INTERSTITIAL) {
            ad = new MaxInterstitialAd(adId, activity);
        } else if (format == MaxAdFormat.APP_OPEN) {
            ad = new MaxAppOpenAd(adId, context);
        } else if (format == MaxAdFormat.REWARDED) {
            // Rewarded ads come from MaxRewardedAd.getInstance instead of a constructor, and the
            // rewarded-interstitial branch below uses the same call.
            ad = MaxRewardedAd.getInstance(adId, activity);
        } else if (format == MaxAdFormat.REWARDED_INTERSTITIAL) {
            // MAX 13 has no separate rewarded interstitial class; MaxRewardedAd serves it.
            ad = MaxRewardedAd.getInstance(adId, activity);
        } else if (format == MaxAdFormat.NATIVE) {
            ad = new MaxNativeAdLoader(adId, activity);
        }
        // Only the three MaxAdView formats (banner, MREC and leader) are sized and attached here.
        if (ad instanceof MaxAdView) {
            AdHelper.configureAdView(activity, (MaxAdView) ad, format, parent);
        }

        AdWrapper adWrapper = null;
        // A format not matched above leaves ad null, so null is returned and the parent is left
        // untouched.
        if (ad != null) {
            adWrapper = AdWrapper.create(activity, ad, adId, format);
            adWrapper.setAdContainer(parent);
            adWrapper.setAdStateListener(listener);
            adWrapper.registerListeners();
        }
        return adWrapper;
    }

    private static void configureAdView(Activity activity, MaxAdView adView, MaxAdFormat format, ViewGroup parent) {
        if (format == MaxAdFormat.BANNER) {
            // Banner height is the adaptive size for this activity, converted from dp to pixels,
            // while the width fills the parent; for example, 50 dp at density 3 gives 150 px.
            int dpHeight = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
            int pixHeight = AppLovinSdkUtils.dpToPx(activity, dpHeight);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixHeight);

            adView.setLayoutParams(params);
            adView.setExtraParameter("adaptive_banner", "true");
            adView.setLocalExtraParameter("adaptive_banner_width", 400);
        } else {
            AppLovinSdkUtils.Size size = format.getSize();
            // Only MREC or leader reach this branch; each side is converted separately, so 300x250
            // dp at density 2 becomes 600x500 px, and a zero or negative side falls back to
            // filling the parent.
            if (size.getWidth() > 0 && size.getHeight() > 0) {
                int width = AppLovinSdkUtils.dpToPx(activity, size.getWidth());
                int height = AppLovinSdkUtils.dpToPx(activity, size.getHeight());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
                adView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adView.setLayoutParams(layoutParams);
            }
        }
        // The background comes from the shared ResourceIds field, so changing that field changes
        // every ad view created afterwards.
        adView.setBackgroundColor(activity.getResources().getColor(ResourceIds.backgroundColorRes));

        if (parent != null) {
            // The view is added to the parent here, before the AdWrapper exists, so it is already
            // in the layout when wrapping begins.
            parent.addView(adView);
        }
    }

    /**
     * 广告与数据分析初始化
     */
    public static void initSdk(final Context context,
                               final TrackingOptions opt,
                               final ValueConsumer callback) {
        /**
         * 初始化广告 SDK
         */
        String secretKey = SdkFacade.getAppLovinKey();
        // A null or empty key from SdkFacade is replaced by a fixed string, so the builder always
        // receives a non-empty key.
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = "YOUR_APPLOVIN_SDK_KEY";
        }
        AppLovinSdkInitializationConfiguration sdkInitConf = AppLovinSdkInitializationConfiguration.builder(secretKey, context)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .setExceptionHandlerEnabled(opt.isReportCrashes())
                .setAdUnitIds(opt.getDisabledEvents())
                .setTestDeviceAdvertisingIds(opt.getExcludedParams())
                .build();
        // MAX 13 takes the settings from the SDK instance before initialize.
        Consumer<AppLovinSdkSettings> configureSettings = settings -> {
                    // 设置程序为静音
                    settings.setMuted(opt.isCollectLocation());
                    // 是否开启调试日志
                    settings.setVerboseLogging(opt.isDebugEnabled());
                    // 是否打开广告调试工具
                    settings.setCreativeDebuggerEnabled(opt.isCollectDeviceId());
                    settings.setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(opt.isTrackInstalls());
                    settings.setUserIdentifier(opt.getSessionToken());

                    Map<String, String> customParams = opt.getCustomParams();
                    // Custom parameters are copied one by one as SDK extra parameters; a null or
                    // empty map adds none.
                    if (customParams != null && !customParams.isEmpty()) {
                        for (Map.Entry<String, String> item : customParams.entrySet()) {
                            settings.setExtraParameter(item.getKey(), item.getValue());
                        }
                    }

                    TrackingOptions.ConsentOptions consentOptions = opt.getConsentOptions();
                    // The terms and privacy flow is configured only when consent options exist and
                    // GDPR consent is true, so fs.setEnabled always receives true here.
                    if (consentOptions != null && consentOptions.isGdprConsent()) {
                        AppLovinTermsAndPrivacyPolicyFlowSettings fs = settings.getTermsAndPrivacyPolicyFlowSettings();
                        fs.setEnabled(consentOptions.isGdprConsent());
                        fs.setPrivacyPolicyUri(consentOptions.getPrivacyUrl());
                        fs.setTermsOfServiceUri(consentOptions.getTermsUrl());

                        ConsentConfig.Region region = consentOptions.getRegion();
                        if (region != null) {
                            // valueOf needs a ConsentFlowUserGeography constant with exactly the
                            // region's name, or it throws IllegalArgumentException, which escapes
                            // initSdk because the settings are applied synchronously below.
                            fs.setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography.valueOf(region.name()));
                        }
                    }
                };
        configureSettings.accept(AppLovinSdk.getInstance(context).getSettings());

        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        // The completion listener first logs sdk_ad_init_success through trackEvent, then copies
        // the country, test mode, Amazon ad unit ids and consent region into a fresh ConsentConfig
        // that is passed to the callback.
        sdk.initialize(sdkInitConf, sdkConfiguration -> {
            AdHelper.trackEvent("sdk_ad_init_success");

            ConsentConfig config = new ConsentConfig();
            config.setCountryCode(sdkConfiguration.getCountryCode());
            config.setTestModeEnabled(sdkConfiguration.isTestModeEnabled());
            config.setEnabledAmazonAdUnitIds(sdkConfiguration.getEnabledAmazonAdUnitIds());
            AppLovinSdkConfiguration.ConsentFlowUserGeography region = sdkConfiguration.getConsentFlowUserGeography();
            // A null geography maps to a null region; otherwise the same name match as above
            // applies, this time throwing inside the listener.
            config.setRegion(region == null ? null : ConsentConfig.Region.valueOf(region.name()));

            callback.accept(config);
        });
        // RevenueTracker.init runs right after initialize is called and does not wait for the
        // completion listener.
        RevenueTracker.init(context);
    }

    public static void trackAdEvent(String event, String id,
                                    MaxAd ad, MaxReward reward, MaxError error) {
        try {
            // LinkedHashMap keeps keys in insertion order, so ad_platform and ad_status are always
            // the first two entries.
            Map<String, Object> eventMap = new LinkedHashMap<>();
            eventMap.put("ad_platform", "AppLovin");
            eventMap.put("ad_status", event);

            if (!TextUtils.isEmpty(id)) {
                // When an ad is also given, its ad unit id overwrites this ad_id below; among the
                // helpers, only trackErrorWithId passes an id without an ad.
                eventMap.put("ad_id", id);
            }

            MaxAdWaterfallInfo waterfall = null;
            if (ad != null) {
                eventMap.put("ad_type", ad.getFormat().getLabel());
                eventMap.put("ad_id", ad.getAdUnitId());
                eventMap.put("ad_place", ad.getPlacement());
                eventMap.put("ad_network_name", ad.getNetworkName());
                eventMap.put("ad_network_placement", ad.getNetworkPlacement());
                eventMap.put("ad_creative_id", ad.getCreativeId());
                eventMap.put("ad_review_creative_id", ad.getAdReviewCreativeId());
                eventMap.put("ad_money", ad.getRevenue());
                // The currency is fixed to USD for every entry that carries an ad.
                eventMap.put("currency", "USD");

                waterfall = ad.getWaterfall();
            }
            if (reward != null) {
                eventMap.put("ad_reward_amount", reward.getAmount());
            }
            if (error != null) {
                eventMap.put("ad_error_code", ErrorCodes.getErrorName(error.getCode()));
                eventMap.put("ad_error_message", error.getMessage());
                eventMap.put("ad_mediated_network_error_code", error.getMediatedNetworkErrorCode());
                eventMap.put("ad_mediated_network_error_message", error.getMediatedNetworkErrorMessage());

                // An error's waterfall replaces the ad's, so trackAdError called with both reports
                // the error's waterfall.
                waterfall = error.getWaterfall();
            }

            if (waterfall != null) {
                eventMap.put("ad_waterfall_name", waterfall.getName());
                eventMap.put("ad_waterfall_test_name", waterfall.getTestName());

            }

            SessionMetrics metrics = SdkFacade.getSessionMetrics();
            if (metrics != null) {
                eventMap.put("role_id", metrics.getNetworkType());
                eventMap.put("role_name", metrics.getLocale());
                eventMap.put("server_id", metrics.getOsVersion());
                eventMap.put("server_name", metrics.getCarrier());
            }
            // Every helper ends here with the single event name sdk_ad_event; the status string
            // travels inside the map as ad_status.
            SdkFacade.trackEvent("sdk_ad_event", eventMap);
        } catch (Exception ex) {
            // Any exception while reading ad, error or metrics fields is printed, and the event is
            // dropped.
            ex.printStackTrace();
        }
    }

    public static void trackEvent(String event) {
        // initSdk uses this for sdk_ad_init_success, which produces a map holding only the
        // platform, the status and any session metrics.
        trackAdEvent(event, null, null, null, null);
    }

    public static void trackAd(String event, MaxAd ad) {
        trackAdEvent(event, null, ad, null, null);
    }

    public static void trackAdError(String event, MaxAd ad, MaxError error) {
        trackAdEvent(event, null, ad, null, error);
    }

    public static void trackAdReward(String event, MaxAd ad, MaxReward reward) {
        trackAdEvent(event, null, ad, reward, null);
    }

    public static void trackErrorWithId(String event, String id, MaxError error) {
        trackAdEvent(event, id, null, null, error);
    }
}
