/*
 * Adds each ad's revenue to a running double total that is stored in SharedPreferences.
 */
package revenue;

import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.mediation.MaxAd;

import app.core.AppContext;

/**
 * Keeps the running total of ad revenue (USD) in the app's preferences.
 */
public abstract class RevenueStore {

    private static final String PREFS = "sf_ad_revenue";
    private static final String KEY_TOTAL = "total_revenue";

    /**
     * Synchronized so two threads in this process cannot both read the old total and lose one of
     * the additions.
     */
    public static synchronized void save(MaxAd ad) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Preferences have no double type, so the value's bits are kept as a long; the default
        // bits decode to 0.0.
        double total = Double.longBitsToDouble(prefs.getLong(KEY_TOTAL, Double.doubleToLongBits(0.0)));
        prefs.edit().putLong(KEY_TOTAL, Double.doubleToLongBits(total + ad.getRevenue())).apply();
    }
}
