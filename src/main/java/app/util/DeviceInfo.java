package app.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import app.core.AppContext;
import sdk.threads.ThreadUtils;

/**
 * Device identifiers: the SDK's stored device id, the visitor uid, the advertising id and the
 * Android id.
 */
public class DeviceInfo {
    private static String deviceId;
    private static volatile String advertisingId;
    private static volatile boolean advertisingIdRequested;

    /**
     * A random id made on first use and kept in the SDK settings.
     */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = KeyValueStore.getString("sf.device.id");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                KeyValueStore.putString("sf.device.id", deviceId);
            }
        }
        return deviceId;
    }

    /**
     * The stored visitor uid, or the device id before any visitor login succeeded.
     */
    public static String getVisitorUid() {
        String uid = KeyValueStore.getString("sf.visitor.uid");
        return TextUtils.isEmpty(uid) ? getDeviceId() : uid;
    }

    public static String newVisitorUid() {
        return UUID.randomUUID().toString();
    }

    public static void saveVisitorUid(String uid) {
        KeyValueStore.putString("sf.visitor.uid", uid);
    }

    /**
     * "" until the background lookup (started by the first call) has finished.
     */
    public static String getAdvertisingId() {
        if (advertisingId == null && !advertisingIdRequested) {
            advertisingIdRequested = true;
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.get()).getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return advertisingId == null ? "" : advertisingId;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceType(Application application) {
        return Build.MODEL;
    }

    public static String getDeviceDpi(Application application) {
        return String.valueOf(application.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Apps cannot read the MAC address since Android 6, so none is sent.
     */
    public static String getMac(Application application) {
        return "";
    }
}
