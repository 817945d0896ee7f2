package revenue;

import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import logging.Logger2;

/**
 * Reports each paid MAX ad impression to Firebase Analytics as an ad_impression event.
 */
public abstract class RevenueTracker {

    private static FirebaseAnalytics analytics;

    // Called once the ad SDK starts; events before this are only logged.
    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void track(MaxAd ad) {
        if (analytics == null) {
            Logger2.warn("SFSDK", "RevenueTracker is not initialized, revenue not reported: " + ad.getRevenue());
            return;
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getLabel());
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
        params.putDouble(FirebaseAnalytics.Param.VALUE, ad.getRevenue());
        // MAX reports revenue in USD.
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        analytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }
}
