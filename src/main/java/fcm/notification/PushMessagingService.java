package fcm.notification;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.model.NotificationPayload;
import app.session.SdkManager;

/**
 * The messaging service FCM hands the app's token and messages to. A new token goes to
 * SdkManager.setCustomData, as the one logFirebaseToken fetches does; a message that carries a
 * notification is built by NotificationFactory.parseMessage and posted.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        SdkManager.getInstance2().setCustomData(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        NotificationPayload payload = NotificationFactory.parseMessage(getApplicationContext(), remoteMessage);
        NotificationPayload.NotificationEntry entry = payload.getEntry();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (entry != null && notificationManager != null) {
            notificationManager.notify(entry.tag, entry.notificationId, entry.builder.build());
        }
    }
}
