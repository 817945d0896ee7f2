/*
 * Google Play version of SdkPlatform: it reports the name "Google", offers a Google payment plugin
 * and a Firebase analytics plugin, logs the Firebase token on every activity resume, passes the
 * user id to crash reporting, and reads the advertising id from Play services.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.analytics2.FirebaseAnalyticsTracker;
import fcm.notification.NotificationFactory;
import plugins.PluginInfo;
import sdk.pay.GooglePayManager;

public class GooglePlatform implements SdkPlatform {
    public String getName() {
        return "Google";
    }

    /**
     * Returns a new list on each call, with the payment entry first and the analytics entry
     * second.
     */
    public List getServices() {
        ArrayList<PluginInfo> services = new ArrayList();
        services.add(PluginInfo.createPayment("Google", GooglePayManager.class));
        services.add(PluginInfo.createAnalytics("Firebase", FirebaseAnalyticsTracker.class));
        return services;
    }

    /**
     * This platform needs no work at application start.
     */
    public void onApplicationCreate(Application application) {

    }

    public void onActivityResumed(Activity activity) {
        NotificationFactory.logFirebaseToken();
    }

    public void setUserId(String userId) {
        NotificationFactory.setCrashlyticsUserId(userId);
    }

    /**
     * Play services' advertising id lookup blocks and must not run on the main thread. Its
     * exceptions reach the caller unchanged.
     */
    public String getAdvertisingId(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return info.getId();
    }
}
