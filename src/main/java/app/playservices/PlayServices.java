/*
 * Checks whether Google Play services can be used on the device. isPlayServicesAvailable only
 * reports the status. checkPlayServices reports it too, and when the problem is one the user can
 * resolve, it also posts Google's error dialog to the main thread.
 */
package app.playservices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import sdk.threads.ThreadUtils;

public class PlayServices {

    public static boolean isPlayServicesAvailable( final Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    public static boolean checkPlayServices( final Activity activity) {
        // The check uses the application context, while the dialog below needs the activity
        // itself.
        final int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplication());

        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // Offer the user a way to resolve the problem, shown on the main thread
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                // The dialog is posted rather than shown here, so checkPlayServices returns false
                // at once without waiting for the user to act on it.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // getErrorDialog can return null, hence the check below; the activity gets
                        // the resolution's result under request code 100001.
                        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                                activity,
                                resultCode,
                                100001);
                        if (dialog != null) {
                            // Back dismisses the dialog, but a touch outside it does not.
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                });
            }
        }

        return false;
    }

}
