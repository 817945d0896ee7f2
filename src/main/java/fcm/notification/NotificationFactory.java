/*
 * Turns an incoming Firebase Cloud Messaging message into a NotificationPayload whose entry holds
 * a filled NotificationCompat.Builder, and also offers helpers for the Crashlytics user id and the
 * FCM token. parseMessage starts the image download first. buildNotification then resolves the
 * channel, icon, sound, tap intent and color from the payload, falling back to manifest metadata
 * and then app or system defaults. attachLargeIcon last waits up to five seconds for the image.
 * The only shared state is the request-code counter, which keeps each tap PendingIntent distinct,
 * and the Firebase helpers return early unless isFirebaseInitialized succeeds.
 */
package fcm.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.CommonNotificationBuilder;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.ImageDownload;
import com.google.firebase.messaging.RemoteMessage;

import app.util.DeviceInfo;
import app.util.PackageUtils;
import app.session.SdkManager;
import app.model.NotificationPayload;
import app.core.AppContext;
import logging.Logger2;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationFactory {
    private static final String TAG = "SFSDK";
    /**
     * Seeded from uptime in milliseconds truncated to an int, so a new process is unlikely to
     * restart the codes an earlier one used; the atomic increment in nextRequestCode gives
     * concurrent callers different codes.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger((int) SystemClock.elapsedRealtime());

    /**
     * Resolves the small icon for a notification. The icon priority is:
     * <ol>
     *     <li>The icon named in the notification payload (validated to exist)</li>
     *     <li>A default icon specified in the host app's manifest</li>
     *     <li>The app's own icon</li>
     *     <li>The system's default application icon</li>
     * </ol>
     */
    private static int resolveSmallIcon(PackageManager packageManager,
                                        Resources resources,
                                        String packageName,
                                        @Nullable String sideLoadedIcon,
                                        Bundle applicationMetadata) {

        // First, look for a valid icon named in the notification payload (can be null).
        if (!TextUtils.isEmpty(sideLoadedIcon)) {
            // Look for the icon as a drawable in the host app's drawables folder
            int iconId = resources.getIdentifier(sideLoadedIcon, "drawable", packageName);
            if (iconId != 0 && isValidIcon(resources, iconId)) {
                return iconId;
            }

            // Also look for the icon as a mipmap in the host app's mipmaps folder
            int mipmapId = resources.getIdentifier(sideLoadedIcon, "mipmap", packageName);
            if (mipmapId != 0 && isValidIcon(resources, mipmapId)) {
                return mipmapId;
            }

            Logger2.warn(TAG, "Icon resource "
                    + sideLoadedIcon
                    + " not found. Notification will use default icon.");
        }

        // Second, look for a valid icon specified in the manifest of the host app
        int iconId = applicationMetadata.getInt("com.google.firebase.messaging.default_notification_icon", 0);
        // The metadata value is a drawable resource id, and 0 means the key is absent.
        if (iconId != 0 && isValidIcon(resources, iconId)) {
            return iconId;
        }

        // Third, attempt to use the app's own icon
        try {
            // If the lookup throws, iconId keeps the manifest value that just failed the check
            // above, so the check below fails again and the system icon is used.
            ApplicationInfo applicationInfo = PackageUtils.getApplicationInfo(packageManager, packageName, 0);
            iconId = applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Logger2.warn(TAG, "Couldn't get own application info: " + nnfe);
        }
        if (iconId != 0 && isValidIcon(resources, iconId)) {
            return iconId;
        }

        // Final fallback to the default application icon
        return android.R.drawable.sym_def_app_icon;
    }

    /**
     * Combines the payload's three default switches into one mask for setDefaults; for example,
     * sound and lights on with vibration off gives DEFAULT_SOUND | DEFAULT_LIGHTS, and all three
     * off gives 0.
     */
    private static int getDefaultFlags(RemoteMessage.Notification notificationData) {
        int defaultFlags = 0;
        if (notificationData.getDefaultSound()) {
            defaultFlags |= Notification.DEFAULT_SOUND;
        }
        if (notificationData.getDefaultVibrateSettings()) {
            defaultFlags |= Notification.DEFAULT_VIBRATE;
        }
        if (notificationData.getDefaultLightSettings()) {
            defaultFlags |= Notification.DEFAULT_LIGHTS;
        }
        return defaultFlags;
    }

    /**
     * Builds the one-shot PendingIntent opened on tap, or returns null when createClickIntent
     * finds no target; buildNotification passes that null to setContentIntent, so such a
     * notification has no tap action.
     */
    @Nullable
    private static PendingIntent createContentIntent(Context context,
                                                     RemoteMessage.Notification notificationData,
                                                     @Nullable Map<String, String> messageData) {
        Intent intent = createClickIntent(context.getPackageName(), context.getPackageManager(), notificationData);
        if (intent == null) {
            return null;
        }

        // CLEAR_TOP finishes activities above an existing instance of the target activity, so that
        // instance is reused rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each data pair becomes a string extra under the same key, so the opened activity can
        // read the message data; a null or empty map adds no extras.
        if (messageData != null && !messageData.isEmpty()) {
            Bundle extras = new Bundle();
            Set<Map.Entry<String, String>> messageDataEntries = messageData.entrySet();

            for (Map.Entry<String, String> entry : messageDataEntries) {
                extras.putString(entry.getKey(), entry.getValue());
            }

            intent.putExtras(extras);
        }
        // A new request code on every call stops PendingIntents for different messages from
        // matching each other, so one message's extras never replace another's.
        return PendingIntent.getActivity(
                context,
                nextRequestCode(),
                intent,
                withImmutableFlag(PendingIntent.FLAG_ONE_SHOT)
        );
    }

    /**
     * Picks the tap target in this order: the payload's click action as an intent limited to this
     * package and started in a new task, then its link as a VIEW intent limited to this package,
     * then the app's launch intent.
     */
    @Nullable
    private static Intent createClickIntent(String packageName,
                                            PackageManager packageManager,
                                            RemoteMessage.Notification notificationData) {
        Intent clickAction = null;
        String clickActionString = notificationData.getClickAction();
        if (!TextUtils.isEmpty(clickActionString)) {
            clickAction = new Intent(clickActionString);
            clickAction.setPackage(packageName);
            clickAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Uri link = notificationData.getLink();
            if (link != null) {
                clickAction = new Intent("android.intent.action.VIEW");
                clickAction.setPackage(packageName);
                clickAction.setData(link);
            } else {
                // Null when the package has no launcher activity; the warning is then the only
                // trace, and the caller gets null.
                clickAction = packageManager.getLaunchIntentForPackage(packageName);
                if (clickAction == null) {
                    Logger2.warn(TAG, "No activity found to launch app");
                }
            }
        }
        return clickAction;
    }

    @Nullable
    private static Uri resolveSoundUri(String packageName, @Nullable String soundName, Resources resources) {
        if (TextUtils.isEmpty(soundName)) {
            return null;
        }

        if ("default".equals(soundName) || resources.getIdentifier(soundName, "raw", packageName) == 0) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        return Uri.parse("android.resource://" + packageName + "/raw/" + soundName);
    }

    /**
     * Starts the fetch on its own single-thread executor before the notification is built, so the
     * download overlaps that work. When ImageDownload.create returns null, nothing starts, null is
     * returned, and attachLargeIcon then does nothing.
     */
    @Nullable
    private static ImageDownload startImageDownload(Uri imageUrl) {
        @Nullable ImageDownload imageDownload =
                ImageDownload.create(imageUrl == null ? null : imageUrl.toString());

        if (imageDownload != null) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            imageDownload.start(executor);
            // The download already queued still runs; the thread ends after it.
            executor.shutdown();
        }

        return imageDownload;
    }

    /**
     * A payload color wins when Color.parseColor accepts it, for example "#FF0000" or "#80FF0000".
     * An unparseable string is logged and falls through to the manifest color, and null means no
     * color is set.
     */
    @Nullable
    private static Integer resolveColor(Context context, String color, Bundle applicationMetadata) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                Logger2.warn(TAG, "Color is invalid: "
                        + color
                        + ". Notification will use default color.");
            }
        }

        // Lastly fall back on a default color specified in the Manifest, if any.
        int defaultNotificationColor = applicationMetadata.getInt("com.google.firebase.messaging.default_notification_color", 0);
        // This metadata holds a color resource id, not a color value, so it is resolved through
        // the context; 0 means there is no entry.
        if (defaultNotificationColor != 0) {
            try {
                return ContextCompat.getColor(context, defaultNotificationColor);
            } catch (Resources.NotFoundException e) {
                Logger2.warn(TAG, "Cannot find the color resource referenced in AndroidManifest.");
            }
        }

        return null;
    }

    /**
     * Returns the channel id for the builder and, on API 26 and above, makes sure a channel with
     * that id exists. Below API 26 the package name is returned and no channel is touched.
     */
    private static String resolveChannelId(Context context, @Nullable String payloadChannelId) {
        String channelId;
        // If this is SDK 25 or before, channels are not supported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            channelId = context.getPackageName();
        } else {
            if (TextUtils.isEmpty(payloadChannelId)) {
                // With no channel in the payload, the library helper supplies the default channel,
                // using the app's manifest metadata.
                payloadChannelId = CommonNotificationBuilder.getOrCreateChannel(
                        // Fetch or create the default channel
                        context,
                        payloadChannelId,
                        PackageUtils.getMetaData(context.getPackageManager(), context.getPackageName())
                );
            }

            channelId = payloadChannelId;
            if (TextUtils.isEmpty(channelId)) {
                // No channel could be determined; fall back to the package name.
                channelId = context.getPackageName();
            }

            // If channel with such Id does not exist, create one.
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // A new channel gets default importance; an existing channel is left as it is, so its
            // current settings stay.
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                // The new channel is named after its id.
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return channelId;
    }

    /**
     * Create a notification to be shown to the user
     */
    public static NotificationPayload.NotificationEntry buildNotification(
            Context context,
            RemoteMessage.Notification notificationData,
            @Nullable Map<String, String> messageData) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        PackageManager packageManager = context.getPackageManager();

        // Manifest metadata is read once here and shared by the icon and color fallbacks.
        Bundle applicationMetadata =
                PackageUtils.getMetaData(context.getPackageManager(), context.getPackageName());

        String channelId = resolveChannelId(
                context,
                notificationData.getChannelId()
        );
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        String title = notificationData.getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }

        String body = notificationData.getBody();
        if (!TextUtils.isEmpty(body)) {
            builder.setContentText(body);
            // BigTextStyle lets a long body expand; attachLargeIcon later replaces it with
            // BigPictureStyle when an image arrives.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }

        int icon = resolveSmallIcon(packageManager, resources, packageName, notificationData.getIcon(), applicationMetadata);
        builder.setSmallIcon(icon);

        Uri sound = resolveSoundUri(packageName, notificationData.getSound(), resources);
        if (sound != null) {
            builder.setSound(sound);
        }

        PendingIntent contentIntent =
                createContentIntent(context, notificationData, messageData);

        builder.setContentIntent(contentIntent);

        Integer notificationColor =
                resolveColor(context, notificationData.getColor(), applicationMetadata);

        if (notificationColor != null) {
            builder.setColor(notificationColor.intValue());
        }

        // Sticky notifications stay after a tap; all others are dismissed when tapped.
        builder.setAutoCancel(!notificationData.getSticky());
        builder.setLocalOnly(notificationData.getLocalOnly());

        String tickerText = notificationData.getTicker();
        if (tickerText != null) {
            builder.setTicker(tickerText);
        }

        // Priority, visibility, count, event time, vibration and lights are each applied only when
        // present, so absent values keep the builder's defaults.
        Integer notificationPriority = notificationData.getNotificationPriority();
        if (notificationPriority != null) {
            builder.setPriority(notificationPriority.intValue());
        }

        Integer notificationVisibility = notificationData.getVisibility();
        if (notificationVisibility != null) {
            builder.setVisibility(notificationVisibility.intValue());
        }

        Integer notificationCount = notificationData.getNotificationCount();
        if (notificationCount != null) {
            builder.setNumber(notificationCount.intValue());
        }

        Long eventTime = notificationData.getEventTime();
        // An event time both sets the timestamp and turns on its display.
        if (eventTime != null) {
            builder.setShowWhen(true);
            builder.setWhen(eventTime.longValue());
        }

        long[] vibrateTimings = notificationData.getVibrateTimings();
        if (vibrateTimings != null) {
            builder.setVibrate(vibrateTimings);
        }

        int[] lightSettings = notificationData.getLightSettings();
        if (lightSettings != null) {
            // The elements go in as color, on time and off time, the order setLights takes.
            builder.setLights(
                    lightSettings[0],
                    lightSettings[1],
                    lightSettings[2]
            );
        }

        builder.setDefaults(getDefaultFlags(notificationData));
        String tag = notificationData.getTag();

        // The entry id is always 0, so entries differ only by the payload's tag, which may be
        // null.
        return new NotificationPayload.NotificationEntry(0, tag, builder);
    }

    /**
     * The entry, channel, title and body are set only when the message carries a notification
     * block; the other fields and the data extras are copied from the message in every case.
     */
    public static NotificationPayload parseMessage(Context appContext, RemoteMessage remoteMessage) {
        NotificationPayload notificationPayload = new NotificationPayload();

        NotificationPayload.NotificationEntry entry;
        RemoteMessage.Notification notificationData = remoteMessage.getNotification();
        if (notificationData != null) {
            // Started before buildNotification so the download runs while the builder is filled
            // in.
            ImageDownload largeIcon = startImageDownload(remoteMessage.getNotification().getImageUrl());
            entry = NotificationFactory.buildNotification(
                    appContext,
                    notificationData,
                    remoteMessage.getData()
            );

            notificationPayload.setEntry(entry);

            // Must come after buildNotification: it blocks for the image, and its picture style
            // replaces the BigTextStyle set there.
            attachLargeIcon(entry.builder, largeIcon);

            // The channel, title and body are the notification's, the ones buildNotification reads.
            notificationPayload.setChannelId(notificationData.getChannelId());
            notificationPayload.setTitle(notificationData.getTitle());
            notificationPayload.setBody(notificationData.getBody());
        }

        notificationPayload.setSubText(remoteMessage.getCollapseKey());
        notificationPayload.setContentInfo(remoteMessage.getMessageId());
        notificationPayload.setActionUrl(remoteMessage.getMessageType());
        notificationPayload.setTimestamp(remoteMessage.getSentTime());
        notificationPayload.setNotificationId(remoteMessage.getTtl());
        notificationPayload.setPriority(remoteMessage.getOriginalPriority());
        notificationPayload.setVisibility(remoteMessage.getPriority());

        notificationPayload.setExtras(remoteMessage.getData());

        return notificationPayload;
    }

    /**
     * Blocks the calling thread for up to five seconds for the bitmap. On success the bitmap
     * becomes both the collapsed large icon and the expanded picture, with the large icon hidden
     * when expanded. On any failure the notification keeps its text style and gets no icon.
     */
    private static void attachLargeIcon(
            NotificationCompat.Builder builder, @Nullable ImageDownload largeIcon) {
        if (largeIcon == null) {
            return;
        }

        try {
            Bitmap bitmap =
                    Tasks.await(largeIcon.getTask(), 5, TimeUnit.SECONDS);
            builder.setLargeIcon(bitmap);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon((Bitmap) null));
        } catch (ExecutionException ee) {
            Logger2.warn(TAG, "Failed to download image: " + ee.getCause());
        } catch (InterruptedException ie) {
            Logger2.warn(TAG, "Interrupted while downloading image, showing notification without it");
            // Closing releases the download, whose result will no longer be used.
            largeIcon.close();
            // Sets the interrupt status again, because catching the exception cleared it and
            // callers further up still need to see it.
            Thread.currentThread().interrupt();
        } catch (TimeoutException te) {
            Logger2.warn(TAG, "Failed to download image in time, showing notification without it");
            largeIcon.close();
        }
    }

    /**
     * With no user id given, the device id is used instead; any exception from Crashlytics is
     * logged, not thrown.
     */
    public static void setCrashlyticsUserId(@Nullable String userId) {
        if (isFirebaseInitialized() == false) {
            return;
        }

        try {
            FirebaseCrashlytics.getInstance().setUserId(userId == null ? DeviceInfo.getDeviceId() : userId);
        } catch (Exception e) {
            Logger2.warn(TAG, e.getMessage());
        }
    }

    /**
     * On API 26 the icon is loaded and rejected when it cannot be found or is an adaptive icon. On
     * every other version it returns true without loading, so the resource is not checked there.
     */
    private static boolean isValidIcon(Resources resources, int iconId) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Icons are only checked on API 26; on all other versions the icon is used as is
            return true;
        }

        try {
            Drawable drawable = resources.getDrawable(iconId, null);

            if (drawable instanceof AdaptiveIconDrawable) {
                Logger2.error(TAG, "Adaptive icons cannot be used in notifications. Ignoring icon id: " + iconId);
                return false;
            }

            return true;
        } catch (Resources.NotFoundException e) {
            Logger2.error(TAG, "Couldn't find resource " + iconId + ", treating it as an invalid icon");
            return false;
        }
    }

    /**
     * Returns at once. Only when the token fetch succeeds is the token logged and handed to
     * SdkManager as custom data; a failed fetch adds no log here.
     */
    public static void logFirebaseToken() {
        if (isFirebaseInitialized() == false) {
            return;
        }

        try {
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnSuccessListener(
                            new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String token) {
                                    Logger2.info(TAG, "The firebase token is:" + token);
                                    SdkManager.getInstance2().setCustomData(token);
                                }
                            });
        } catch (Exception e) {
            Logger2.warn(TAG, e.getMessage());
        }
    }

    private static int nextRequestCode() {
        return requestCounter.incrementAndGet();
    }

    /**
     * FLAG_IMMUTABLE exists from API 23, so it is added only there: FLAG_ONE_SHOT becomes
     * FLAG_ONE_SHOT | FLAG_IMMUTABLE on API 23 and above and stays unchanged below.
     */
    private static int withImmutableFlag(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Calls FirebaseApp.initializeApp on the app context and counts a non-null result as ready, so
     * each check may itself try to initialize Firebase.
     */
    public static boolean isFirebaseInitialized() {
        return FirebaseApp.initializeApp(AppContext.get()) != null;
    }
}
