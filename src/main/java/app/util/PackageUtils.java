/*
 * Wraps PackageManager lookups so they run on old and new Android versions, and turns a missing
 * package into a default: version code 0, version name "0.0.0", or an empty meta-data Bundle. The
 * public helpers all go through the two version-switching lookup methods.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class PackageUtils {

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        // From API 33 the flag-object overload is used; older releases take the plain int flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
        } else {
            return pm.getPackageInfo(packageName, flags);
        }
    }

    public static ApplicationInfo getApplicationInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return pm.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags));
        } else {
            return pm.getApplicationInfo(packageName, flags);
        }
    }

    public static long getVersionCode(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        try {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(context.getPackageManager(), packageName, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null) {
                // From API 28 getLongVersionCode is read, which also carries the major version in
                // its upper 32 bits; older releases only offer the int versionCode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return packageInfo.getLongVersionCode();
                } else {
                    return packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "0.0.0";
        }
        try {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(context.getPackageManager(), packageName, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0.0.0";
    }

    public static Bundle getMetaData(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo applicationInfo = getApplicationInfo(packageManager, packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    return bundle;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Bundle.EMPTY is returned both for an unknown package and for one declaring no meta-data,
        // so callers never receive null.
        return Bundle.EMPTY;
    }

    public static boolean isAnyAppInstalled(Context context, List<String> packages) {
        // A null context or a null or empty list yields true, not false.
        if (null == context || null == packages || packages.isEmpty()) {
            Log.w("SFSDK", "checkAppInstalled failed. context or packages is null");
            return true;
        }
        PackageManager pm = context.getPackageManager();
        for (String packageName : packages) {
            try {
                // The loop returns at the first package that does not throw. A
                // NameNotFoundException skips to the next name, and false comes only after every
                // name failed. For ["a", "b"] with only "b" installed, "a" throws, "b" resolves,
                // and the result is true.
                ApplicationInfo applicationInfo = PackageUtils.getApplicationInfo(pm, packageName, 0);
                return null != applicationInfo;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
