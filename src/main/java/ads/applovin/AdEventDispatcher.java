/*
 * Receives AppLovin MAX callbacks for fullscreen, view, rewarded and native ads that belong to one
 * AdWrapper. Each callback is logged, reported through AdHelper, and then passed to the registered
 * AdListeners with one cached AdInfo per ad unit id. Load failures schedule a retry on the main
 * thread with a growing delay. Display failures, hides and native expiry retry at once. In both
 * cases retryLoad reloads only when the adapter has auto-load on. The wrapper's visible flag is
 * true only between request start and the load result. A successful load resets the retry counter
 * and rebuilds the cached AdInfo. A native load also swaps the view shown in the wrapper's
 * container.
 */
package ads.applovin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.os.HandlerCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import adapter.AppLovinAdapter;
import app.ads.AdHelper;
import errors.ErrorCodes;
import logging.Logger2;
import ads.mediation.AdListener;
import wrappers.AdInfo;
import wrappers.AdWrapper;
import wrappers.ErrorInfo;
import wrappers.RewardInfo;

public class AdEventDispatcher extends MaxNativeAdListener
        implements MaxAdRequestListener, MaxAdListener, MaxRewardedAdListener, MaxAdViewAdListener {
    /**
     * The wrapper this dispatcher serves: its ad object is reloaded on retry, its visibility flag
     * follows the request cycle, and its container receives native views.
     */
    private final AdWrapper adWrapper;
    /**
     * Delayed retries are posted here, so they run on the main thread whatever thread the failure
     * callback came from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners in registration order; addListener keeps out null and duplicates.
     */
    private final List listeners = new ArrayList();
    /**
     * Number of load failures since the last successful load; it sets the backoff exponent and is
     * reset to 0 by both load-success callbacks.
     */
    private int retryCount = 0;
    /**
     * One AdInfo per ad unit id, so every callback for a unit hands listeners the same object
     * until a new load replaces the entry.
     */
    private final HashMap adInfoCache = new LinkedHashMap();
    /**
     * The native ad last placed in the container, kept so it can be destroyed when the next native
     * ad loads.
     */
    private MaxAd currentNativeAd;

    public AdEventDispatcher(AdWrapper wrapper) {
        this.adWrapper = wrapper;
    }

    /**
     * Builds a multi-line, indented text that is appended to the failure logs. Mediated-network
     * lines appear only when the network message is non-empty, and waterfall lines only when the
     * error carries a waterfall.
     */
    private String buildErrorMessage(MaxError error) {
        String message = "Error:";
        message += "\n    code: " + ErrorCodes.getErrorName(error.getCode());
        message += "\n    message: " + error.getMessage();
        int code = error.getMediatedNetworkErrorCode();
        String msg = error.getMediatedNetworkErrorMessage();
        if (!TextUtils.isEmpty(msg)) {
            message += "\n    mediatedNetworkErrorCode: " + code;
            message += "\n    mediatedNetworkErrorMessage: " + msg;
        }

        MaxAdWaterfallInfo waterfall = error.getWaterfall();
        if (waterfall != null) {
            message += "\n    waterfall: ";
            message += "\n        name: " + waterfall.getName();
            message += "\n        TestName: " + waterfall.getTestName();
        }

        return message;
    }

    /**
     * Creates the AdInfo lazily on first use of a unit id. Later calls return that same object
     * even for a different MaxAd of the same unit, which is why the load callbacks remove the
     * entry first.
     */
    private AdInfo getAdInfo(MaxAd ad) {
        String id = ad.getAdUnitId();
        AdInfo info = (AdInfo) this.adInfoCache.get(id);
        if (info == null) {
            info = new AdInfo(ad);
            this.adInfoCache.put(id, info);
        }

        return info;
    }

    /**
     * The ad unit id is passed as the Handler token of the delayed post. Without backoff,
     * retryLoad runs right away on the caller's thread. Trace: the counter is raised before use,
     * so the first failure waits 2^1 = 2 s, the second 4 s, the sixth 64 s, and the seventh and
     * later failures also wait 64 s, because the exponent stops at 6.
     */
    private void scheduleLoad(final String id, boolean withBackoff) {
        if (withBackoff) {
            // Exponential backoff, capped at 64 seconds.
            long delay = (long) Math.pow(2.0D, Math.min(++this.retryCount, 6));
            HandlerCompat.postDelayed(this.mainHandler, new Runnable() {
                public void run() {
                    AdEventDispatcher.this.retryLoad();
                }
            }, id, delay * 1000L);
        } else {
            this.retryLoad();
        }

    }

    /**
     * A listener added twice still gets each event only once.
     */
    public void addListener(AdListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    /**
     * Each listener receives the cached AdInfo for the ad's unit, not a fresh wrapper of this
     * MaxAd.
     */
    public void onAdClicked(MaxAd ad) {
        Logger2.info("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName() + " Ad was clicked by user, the adUnitId is " + ad.getAdUnitId());
        AdHelper.trackAd("sdk_ad_click", ad);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdClicked(this.getAdInfo(ad));
        }

    }

    public void onAdCollapsed(MaxAd ad) {
        Logger2.info("SFSDK", "AppLovin ==> The ad view is collapsed, the adUnitId is " + ad.getAdUnitId());
        AdHelper.trackAd("sdk_ad_collapsed", ad);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdCollapsed(this.getAdInfo(ad));
        }

    }

    /**
     * Reloads at once with no delay, before listeners hear of the failure. One ErrorInfo is shared
     * by every listener.
     */
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Logger2.error("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName() + " Ad display failed, the adUnitId is " + ad.getAdUnitId()
                + '\n' + this.buildErrorMessage(error));
        AdHelper.trackAdError("sdk_ad_display_failed", ad, error);
        this.scheduleLoad(ad.getAdUnitId(), false);
        ErrorInfo errorInfo = new ErrorInfo(error);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdDisplayFailed(this.getAdInfo(ad), errorInfo);
        }

    }

    public void onAdDisplayed(MaxAd ad) {
        Logger2.info("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName() + " Ad display successfully, the adUnitId is " + ad.getAdUnitId());
        AdHelper.trackAd("sdk_ad_displayed", ad);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdDisplayed(this.getAdInfo(ad));
        }

    }

    public void onAdExpanded(MaxAd ad) {
        Logger2.info("SFSDK", "AppLovin ==> The ad view is expanded, the adUnitId is " + ad.getAdUnitId());
        AdHelper.trackAd("sdk_ad_expanded", ad);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdExpanded(this.getAdInfo(ad));
        }

    }

    /**
     * The next ad is requested as soon as this one closes, before listeners are told it was
     * hidden.
     */
    public void onAdHidden(MaxAd ad) {
        Logger2.info("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName() + " Ad finish display, the adUnitId is " + ad.getAdUnitId());
        AdHelper.trackAd("sdk_ad_hidden", ad);
        this.scheduleLoad(ad.getAdUnitId(), false);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdHidden(this.getAdInfo(ad));
        }

    }

    /**
     * No MaxAd exists on a failed load, so listeners get the raw unit id instead of an AdInfo. The
     * backoff retry is queued before they are notified.
     */
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        this.adWrapper.setVisible(false);
        Logger2.error("SFSDK", "AppLovin ==> Ad load failed, the adUnitId is " + adUnitId
                + '\n' + this.buildErrorMessage(error));
        AdHelper.trackErrorWithId("sdk_ad_load_failed", adUnitId, error);
        this.scheduleLoad(adUnitId, true);
        ErrorInfo errorInfo = new ErrorInfo(error);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdLoadFailed(adUnitId, errorInfo);
        }

    }

    /**
     * Resetting the counter makes the next failure start again at a 2 s delay. Removing the cache
     * entry before getAdInfo means listeners get an AdInfo built from this newly loaded ad.
     */
    public void onAdLoaded(MaxAd ad) {
        this.adWrapper.setVisible(false);
        Logger2.info("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName() + " Ad load successfully, the adUnitId is " + ad.getAdUnitId());
        this.retryCount = 0;
        this.adInfoCache.remove(ad.getAdUnitId());
        AdHelper.trackAd("sdk_ad_loaded", ad);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdLoaded(this.getAdInfo(ad));
        }

    }

    public void onAdRequestStarted(String adUnitId) {
        // The wrapper is visible only from request start until the load result arrives. Both the
        // success and failure callbacks set it back to false.
        this.adWrapper.setVisible(true);
        Logger2.info("SFSDK", "AppLovin ==> Start request an ad, the adUnitId is " + adUnitId);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdRequestStarted(adUnitId);
        }

    }

    /**
     * A native click is tracked and forwarded as the same click event that onAdClicked sends.
     */
    public void onNativeAdClicked(MaxAd ad) {
        Logger2.info("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName() + " Ad was clicked by user, the adUnitId is " + ad.getAdUnitId());
        AdHelper.trackAd("sdk_ad_click", ad);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdClicked(this.getAdInfo(ad));
        }

    }

    /**
     * Expiry only triggers an immediate reload; listeners are not notified.
     */
    public void onNativeAdExpired(MaxAd ad) {
        Logger2.info("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName() + " Ad have expired, the adUnitId is " + ad.getAdUnitId());
        AdHelper.trackAd("sdk_ad_expired", ad);
        this.scheduleLoad(ad.getAdUnitId(), false);
    }

    /**
     * Follows the same steps as onAdLoadFailed, except that each listener gets its own ErrorInfo.
     */
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        this.adWrapper.setVisible(false);
        Logger2.error("SFSDK", "AppLovin ==> Native Ad load failed, the adUnitId is " + adUnitId + '\n'
                + this.buildErrorMessage(error));
        AdHelper.trackErrorWithId("sdk_ad_load_failed", adUnitId, error);
        this.scheduleLoad(adUnitId, true);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdLoadFailed(adUnitId, new ErrorInfo(error));
        }

    }

    /**
     * The order matters: the stale cache entry is dropped first, so the native view is attached to
     * the fresh AdInfo that listeners then receive.
     */
    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
        this.adWrapper.setVisible(false);
        Logger2.info("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName() + " Ad load successfully, the adUnitId is " + ad.getAdUnitId());
        this.retryCount = 0;
        this.adInfoCache.remove(ad.getAdUnitId());
        this.getAdInfo(ad).setNativeAdView(nativeAdView);
        AdHelper.trackAd("sdk_ad_loaded", ad);
        // The previous native ad is released before it is replaced. This works only when the
        // wrapper's ad object is a MaxNativeAdLoader, otherwise the old ad is just dropped.
        if (this.currentNativeAd != null && this.adWrapper.getAdObject() instanceof MaxNativeAdLoader) {
            ((MaxNativeAdLoader) this.adWrapper.getAdObject()).destroy(this.currentNativeAd);
        }

        // Updated whether or not the previous ad was destroyed.
        this.currentNativeAd = ad;
        ViewGroup container = this.adWrapper.getAdContainer();
        // The container is cleared and then holds only the new view. If the container or the view
        // is null, nothing is shown, but listeners are still told the ad loaded.
        if (container != null && nativeAdView != null) {
            container.removeAllViews();
            container.addView(nativeAdView);
        }

        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onAdLoaded(this.getAdInfo(ad));
        }

    }

    /**
     * Video start and completion are ignored; only onUserRewarded reaches the listeners.
     */
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    public void onRewardedVideoStarted(MaxAd ad) {
    }

    /**
     * Listeners get the cached AdInfo together with a new RewardInfo that wraps the MAX reward.
     */
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Logger2.info("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName()
                + " Ad user should grant user a reward, the adUnitId is " + ad.getAdUnitId());
        AdHelper.trackAdReward("sdk_ad_rewarded", ad, reward);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdListener listener = (AdListener) iterator.next();
            listener.onRewardReceived(this.getAdInfo(ad), new RewardInfo(reward));
        }

    }

    /**
     * With auto-load off this does nothing, so queued delayed retries still run but only perform
     * this check.
     */
    private void retryLoad() {
        if (AppLovinAdapter.getInstance3().isAutoLoad()) {
            this.adWrapper.loadAd();
        }
    }
}
