/*
 * Feeds raw FCM intents to PushMessagingService under Robolectric and checks its two paths. A
 * notification message becomes one posted notification carrying the payload's title, body and
 * channel. A new token is handed on to SdkManager. Both tests call
 * NotificationFactory.isFirebaseInitialized before delivery, and deliver lets the main looper run
 * after handing over the intent.
 */
package fcm.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.session.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    /** Hands the service the intent FCM delivers, as its worker thread does, and lets the main looper run. */
    static void deliver(Intent intent) {
        // setupService creates the service and runs its onCreate; handleIntent is then called
        // directly on the test thread.
        Robolectric.setupService(PushMessagingService.class).handleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageWithTitleAndBodyIsPosted() throws Exception {
        NotificationFactory.isFirebaseInitialized();
        // The extras use FCM's wire keys: "gcm.n.e" set to "1" marks a notification payload, and
        // the gcm.n.* keys carry its title, body and channel.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("from", "100000000001");
        message.putExtra("google.message_id", "0:1");
        message.putExtra("gcm.n.e", "1");
        message.putExtra("gcm.n.title", "Daily gift");
        message.putExtra("gcm.n.body", "Your gift is waiting");
        message.putExtra("gcm.n.android_channel_id", "gifts");
        deliver(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        // NotificationFactory's entry: id 0 and the payload's tag (none), not FCM's own display
        Notification posted = shadowOf(manager).getNotification(null, 0);
        assertEquals("Daily gift", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your gift is waiting", posted.extras.getString(Notification.EXTRA_TEXT));
        // The payload's channel id "gifts" is carried over onto the posted notification.
        assertEquals("gifts", posted.getChannelId());
    }

    @Test
    public void newTokenReachesTheSdk() throws Exception {
        NotificationFactory.isFirebaseInitialized();
        // The token extra travels under the NEW_TOKEN action, which the messaging service routes
        // to its new-token handling.
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        token.putExtra("token", "fcm-token-1");
        deliver(token);
        // A one-element array, so the lambda can write the result back.
        final String[] received = new String[1];
        // The assertion follows with no looper idle, so the callback must run within this call.
        SdkManager.getInstance2().checkPaymentCallback(data -> received[0] = data);
        assertEquals("fcm-token-1", received[0]);
    }
}
