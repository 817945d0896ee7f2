/*
 * Shows short toasts from any thread and wraps a few resource and locale lookups. The showToast
 * overloads and showToastRes all end in show, so its null and empty checks cover every entry
 * point. When show is called off the main thread, it posts the call to the main looper instead of
 * showing the toast in place.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Short toasts (posted to the main thread) and small resource helpers.
 */
public class ToastUtils {

    public static void show(final Context context, final String message) {
        if (context == null || message == null || message.isEmpty()) {
            return;
        }
        // Only the main thread shows the toast directly, and any other thread posts the same call
        // to the main looper. Both paths use the application context, so the toast keeps no
        // reference to the caller's Activity.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        // A null context returns quietly. resId is resolved to text before show checks it for null
        // or empty.
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context.getResources(), dp);
    }

    /**
     * The app's current locale as a language tag (for example "en-US"), sent as Accept-Language.
     */
    public static String getLanguage(Context context) {
        Locale locale = context != null
                ? context.getResources().getConfiguration().getLocales().get(0)
                : Locale.getDefault();
        return locale.toLanguageTag();
    }
}
