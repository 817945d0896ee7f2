/*
 * Wraps one AppLovin ad object (banner or MREC view, app-open, interstitial, rewarded or native
 * loader) behind AdController, and picks the SDK call with instanceof on each operation. Three
 * dispatchers sit between the SDK and outside code. The setXxxListener methods add listeners to
 * the dispatchers, and registerListeners attaches the dispatchers to the ad object, so SDK events
 * reach those listeners only after registerListeners has run. SDK exceptions are caught and
 * printed, not thrown.
 */
package wrappers;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

import java.lang.ref.WeakReference;

import ads.applovin.AdEventDispatcher;
import ads.applovin.AdRevenueDispatcher;
import ads.applovin.AdReviewDispatcher;
import ads.mediation.AdController;
import ads.mediation.AdEventListener;
import ads.mediation.AdListener;
import ads.mediation.AdStateListener;
import ads.mediation.ReviewCallback;

/**
 * 广告的容器类，用于对第三方广告进行包装
 */
public class AdWrapper implements AdController {

    /**
     * A weak reference, so the wrapper does not keep the activity from being garbage-collected.
     */
    private final WeakReference activityRef;

    /**
     * Field initializers run before the constructor body, so this dispatcher receives the wrapper
     * while adObject, adUnitId and adFormat are still null.
     */
    private final AdEventDispatcher adListener = new AdEventDispatcher(this);

    private final AdReviewDispatcher adReviewListener = new AdReviewDispatcher();

    private final AdRevenueDispatcher revenueListener = new AdRevenueDispatcher();

    /**
     * If the object is none of the five SDK types, loadAd, setPlacement and registerListeners do
     * nothing and isReady returns false.
     */
    private final Object adObject;

    private final MaxAdFormat adFormat;

    // 广告位ID
    private final String adUnitId;

    // 广告容器，如banner和native
    private ViewGroup adContainer;

    // 广告是否可见
    private boolean visible;

    private AdWrapper(Activity activity, Object ad, String adUnitId, MaxAdFormat format) {
        this.activityRef = new WeakReference(activity);
        this.adObject = ad;
        this.adUnitId = adUnitId;
        this.adFormat = format;
    }

    // 展示Ad
    @Override
    public void setAdUnitId(String pos) {
        // App-open, interstitial and rewarded ads are shown here with pos as the placement. Any
        // other object only gets pos as a placement through setPlacement.
        try {
            if (adObject instanceof MaxAppOpenAd) {
                ((MaxAppOpenAd)adObject).showAd(pos);
            } else if (adObject instanceof MaxInterstitialAd) {
                ((MaxInterstitialAd)adObject).showAd(pos);
            } else if (adObject instanceof MaxRewardedAd) {
                ((MaxRewardedAd)adObject).showAd(pos);
            } else {
                setPlacement(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlacement(String pos) {
        try {
            // Only view-based and native ads take a placement here; fullscreen ads receive theirs
            // when showAd is called.
            if (adObject instanceof MaxAdView) {
                ((MaxAdView)adObject).setPlacement(pos); //MREC和BANNER使用
            } else if (adObject instanceof MaxNativeAdLoader) {
                ((MaxNativeAdLoader)adObject).setPlacement(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // Fullscreen ads ask the SDK. Banner, MREC and native objects report ready at once, and an
        // unknown type or a thrown exception yields false.
        try {
            if (adObject instanceof MaxAppOpenAd) {
                return ((MaxAppOpenAd)adObject).isReady();
            } else if (adObject instanceof MaxInterstitialAd) {
                return ((MaxInterstitialAd)adObject).isReady();
            } else if (adObject instanceof MaxRewardedAd) {
                return ((MaxRewardedAd)adObject).isReady();
            } else if (adObject instanceof MaxAdView) {
                return true; //Banner和MREC
            } else if (adObject instanceof MaxNativeAdLoader) {
                return true; //Native
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public void loadAd() {
        try {
            if (adObject instanceof MaxAdView) {
                ((MaxAdView)adObject).loadAd();
            } else if (adObject instanceof MaxAppOpenAd) {
                ((MaxAppOpenAd)adObject).loadAd();
            } else if (adObject instanceof MaxInterstitialAd) {
                ((MaxInterstitialAd)adObject).loadAd();
            } else if (adObject instanceof MaxRewardedAd) {
                ((MaxRewardedAd)adObject).loadAd();
            } else if (adObject instanceof MaxNativeAdLoader) {
                // The native loader gets no request listener in registerListeners, so the request
                // start is reported to the dispatcher here, before loading.
                adListener.onAdRequestStarted(adUnitId);
                ((MaxNativeAdLoader)adObject).loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerListeners() {
        // Each branch attaches the same three dispatcher instances owned by this wrapper. The
        // native branch uses a native ad listener and has no request listener.
        try {
            if (adObject instanceof MaxAdView) {
                ((MaxAdView)adObject).setListener(adListener);
                ((MaxAdView)adObject).setRequestListener(adListener);
                ((MaxAdView)adObject).setAdReviewListener(adReviewListener);
                ((MaxAdView)adObject).setRevenueListener(revenueListener);
            } else if (adObject instanceof MaxAppOpenAd) {
                ((MaxAppOpenAd)adObject).setListener(adListener);
                ((MaxAppOpenAd)adObject).setRequestListener(adListener);
                ((MaxAppOpenAd)adObject).setAdReviewListener(adReviewListener);
                ((MaxAppOpenAd)adObject).setRevenueListener(revenueListener);
            } else if (adObject instanceof MaxInterstitialAd) {
                ((MaxInterstitialAd)adObject).setListener(adListener);
                ((MaxInterstitialAd)adObject).setRequestListener(adListener);
                ((MaxInterstitialAd)adObject).setAdReviewListener(adReviewListener);
                ((MaxInterstitialAd)adObject).setRevenueListener(revenueListener);
            } else if (adObject instanceof MaxRewardedAd) {
                ((MaxRewardedAd)adObject).setListener(adListener);
                ((MaxRewardedAd)adObject).setRequestListener(adListener);
                ((MaxRewardedAd)adObject).setAdReviewListener(adReviewListener);
                ((MaxRewardedAd)adObject).setRevenueListener(revenueListener);
            } else if (adObject instanceof MaxNativeAdLoader) {
                ((MaxNativeAdLoader)adObject).setNativeAdListener(adListener);
                ((MaxNativeAdLoader)adObject).setAdReviewListener(adReviewListener);
                ((MaxNativeAdLoader)adObject).setRevenueListener(revenueListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoading() {
        // Decided from the format alone, not from the ad object's state: true for fullscreen
        // formats, false for other formats or a null format. AppLovinAdapter uses it to choose a
        // zero delay before loading.
        return adFormat != null && adFormat.isFullscreenAd();
    }

    public void setAdStateListener(AdStateListener listener) {
    }

    public static AdWrapper create(Activity activity, Object adObject, String adUnitId, MaxAdFormat adFormat) {
        return new AdWrapper(activity, adObject, adUnitId, adFormat);
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void setAdContainer(ViewGroup container) {
        adContainer = container;
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setAdEventListener(AdEventListener listener) {
        // Adds rather than replaces: each call appends to the revenue dispatcher, and the review
        // and event setters likewise append to their own dispatchers.
        revenueListener.addListener(listener);
    }

    @Override
    public void setLoadListener(ReviewCallback listener) {
        this.adReviewListener.addListener(listener);
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.adListener.addListener(listener);
    }
}
