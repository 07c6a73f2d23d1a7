package ui.base;

import android.app.Notification;

/** One notification to post through the side channel: package, id and the notification. */
public class NotificationMessage {
    public final String packageName;
    public final int id;
    public final Notification notification;

    public NotificationMessage(String packageName, int id, Notification notification) {
        this.packageName = packageName;
        this.id = id;
        this.notification = notification;
    }
}
