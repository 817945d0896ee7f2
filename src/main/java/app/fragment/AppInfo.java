package app.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.Map;

import app.core.AppContext;
import app.model.EventData;
import app.res.StringIds;
import app.storage.AccountRepository;
import app.util.ToastUtils;
import logging.Logger2;

/**
 * App and screen facts, and the intents the SDK hands to other apps (browser, settings, clipboard).
 */
public class AppInfo {
    private static final String SDK_VERSION = "1.0.0";

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A screen whose shorter side is under 360 dp.
     */
    public static boolean isSmallScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return Math.min(config.screenWidthDp, config.screenHeightDp) < 360;
    }

    /**
     * The link hint has no room on a small screen.
     */
    public static boolean shouldHideLinkHint(Context context) {
        return isSmallScreen(context);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Opens url in the browser (or the app that handles it).
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error("SFSDK", "No app can open " + url);
        }
    }

    /**
     * Hands a non-http link (intent:, market:, mailto: ...) to the app that takes it, and returns
     * that app's package name, or null when none does.
     */
    public static String openExternalUrl(Context context, String url) {
        try {
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName component = intent.resolveActivity(context.getPackageManager());
            if (component == null) {
                return null;
            }
            context.startActivity(intent);
            return component.getPackageName();
        } catch (Exception e) {
            Logger2.error("SFSDK", "Failed to open " + url + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * A link opens; other contact text (an address, an id) is copied.
     */
    public static void openContact(Context context, String contact) {
        if (contact.startsWith("http://") || contact.startsWith("https://")) {
            openUrl(context, contact);
        } else if (copyToClipboard(context, contact)) {
            ToastUtils.show(context, context.getString(StringIds.copy_success));
        }
    }

    public static void openNetworkSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error("SFSDK", "No network settings screen");
        }
    }

    /**
     * url with the signed-in account's uid and token as query parameters; url as it is without an
     * account.
     */
    public static String buildUrl(String url, EventData account) {
        if (TextUtils.isEmpty(url) || account == null) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("uid", account.getEventName())
                .appendQueryParameter("token", account.getEventSource())
                .build().toString();
    }

    public static boolean copyToClipboard(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * Removes the account saved on this device under accountName; true when one was removed.
     */
    public static boolean clearAccountData(Context context, String accountName) {
        return !TextUtils.isEmpty(accountName) && AccountRepository.removeAccount(accountName);
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }

    /**
     * Role data types: 1 create, 2 enter game, 3 level up, 4 exit.
     */
    public static boolean isValidDataType(Integer type) {
        return type != null && type >= 1 && type <= 4;
    }

    public static String getAppVersion() {
        Context context = AppContext.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Strings, numbers and booleans keep their type; other values go in as text.
     */
    public static Bundle toBundle(Map<?, ?> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double || value instanceof Float) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value != null) {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
