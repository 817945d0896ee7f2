/*
 * Handles AppLovin MAX revenue callbacks: each paid impression is logged, handed to RevenueTracker
 * and RevenueStore, tracked as an event, and then announced to the registered AdEventListeners.
 */
package ads.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads.AdHelper;
import revenue.RevenueStore;
import revenue.RevenueTracker;
import logging.Logger2;
import ads.mediation.AdEventListener;
import wrappers.AdInfo;

public class AdRevenueDispatcher implements MaxAdRevenueListener {
    /**
     * Listeners in registration order; addListener skips null and duplicates.
     */
    private final List listeners = new ArrayList();

    public void addListener(AdEventListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void onAdRevenuePaid(MaxAd ad) {
        Logger2.info("SFSDK", "AppLovin ==> " + ad.getFormat().getDisplayName() + " Ad Revenue Paid, the adUnitId is " + ad.getAdUnitId());
        RevenueTracker.track(ad);
        RevenueStore.save(ad);
        AdHelper.trackAd("sdk_ad_revenue_paid", ad);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AdEventListener listener = (AdEventListener) iterator.next();
            // A new AdInfo is built for each listener, rather than a per-unit cached one as in
            // AdEventDispatcher.
            listener.onAdInfoChanged(new AdInfo(ad));
        }

    }
}
