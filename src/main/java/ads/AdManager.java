/*
 * Abstract ad facade. Callers get an implementation from getInstance, then use its abstract
 * methods for SDK setup and privacy settings, for forwarding activity lifecycle calls, for loading
 * and showing rewarded, interstitial and splash ads, and for event tracking.
 */
package ads;

import android.app.Activity;

import java.util.Map;

import app.model.PurchaseRecord;
import app.model.SessionMetrics;
import app.model.UserProfilePayload;
import app.session.SdkManager;

public abstract class AdManager {

    /**
     * Delegates to SdkManager.getInstance2 on every call and keeps no reference here, so which
     * object is returned depends entirely on that factory.
     */
    public static AdManager getInstance() {
      return SdkManager.getInstance2();
    }

    public abstract UserProfilePayload getConfig();
    public abstract void initSdk(Activity activity);
    public abstract void setPersonalized(boolean personalized);
    public abstract void setPrivacyCallback(AdCallback callback);
    public abstract void onResume(Activity activity);
    public abstract void onPause(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onRestart(Activity activity);
    public abstract void loadRewardedAd(Activity activity, SessionMetrics metrics, SimpleCallback callback);
    public abstract void loadInterstitialAd(Activity activity, PurchaseRecord salesRecord);
    public abstract void loadSplashAd(Activity activity, AdListener listener);
    public abstract void trackEvent(String event, Map data);
    public abstract void showRewardedAd(Activity activity);
    public abstract void showInterstitialAd(Activity activity);
}
