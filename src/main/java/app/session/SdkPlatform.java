/*
 * Contract for a platform integration: a display name, the plugin services it contributes, hooks
 * for application start and activity resume, a user id setter, and an advertising id lookup that
 * can throw Play services or I/O errors.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.List;

public interface SdkPlatform {
    String getName();

    /**
     * A raw list; GooglePlatform fills it with PluginInfo entries.
     */
    List getServices();

    void onApplicationCreate(Application application);

    void onActivityResumed(Activity activity);

    void setUserId(String userId);

    String getAdvertisingId(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException;
}
