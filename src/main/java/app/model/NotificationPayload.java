/*
 * Mutable holder for a notification's display fields plus an optional NotificationEntry that pairs
 * an id and tag with a ready NotificationCompat.Builder; getEntry is its only getter, so the other
 * fields can be set but not read back here.
 */
package app.model;

import androidx.core.app.NotificationCompat;

import java.util.Map;

/**
 * Model representing notification payload data.
 */
public class NotificationPayload {

    /**
     * The entry's notificationId is separate from this class's notificationId field, and nothing
     * here keeps the two equal.
     */
    private NotificationEntry entry;
    private String channelId;
    private int notificationId;
    private long timestamp;
    private String title;
    private String body;
    private String subText;
    private String contentInfo;
    /**
     * Stored as the given reference, so later changes to the caller's map are visible here.
     */
    private Map extras;
    /**
     * Priority and visibility are raw ints stored with no range check.
     */
    private int priority;
    private int visibility;
    private String actionUrl;

    /**
     * Notification entry data.
     */
    public static class NotificationEntry {
        public final int notificationId;
        public final String tag;
        /**
         * Holds the caller's builder reference, so changes made to that builder afterwards still
         * show through this entry.
         */
        public final NotificationCompat.Builder builder;

        public NotificationEntry(int notificationId, String tag, NotificationCompat.Builder builder) {
            this.notificationId = notificationId;
            this.tag = tag;
            this.builder = builder;
        }
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentInfo(String contentInfo) {
        this.contentInfo = contentInfo;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setEntry(NotificationEntry entry) {
        this.entry = entry;
    }

    /**
     * Null when the message carried no notification.
     */
    public NotificationEntry getEntry() {
        return entry;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
