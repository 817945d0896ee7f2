/*
 * Abstract entry point to ad mediation, whose getInstance returns what
 * AppLovinAdapter.getInstance3() returns. Callers initialize it with a context, TrackingOptions
 * and an OrderCallback, set the user id, auto-load and SDK-wide listeners, then create an
 * AdController per activity and ad unit id.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;

import adapter.AppLovinAdapter;
import app.model.TrackingOptions;
import ads.OrderCallback;

public abstract class AdSdk {

    public static AdSdk getInstance() {
        return AppLovinAdapter.getInstance3();
    }

    public abstract void initialize(Context context, TrackingOptions options, OrderCallback callback);

    public abstract AdController createAdController(Activity activity, String adUnitId);

    public abstract void setUserId(String userId);

    public abstract void showMediationDebugger();

    public abstract boolean isInitialized();

    public abstract void setAutoLoad(boolean autoLoad);

    public abstract void setAdListener(AdListener listener);

    public abstract void setAdEventListener(AdEventListener listener);
}
