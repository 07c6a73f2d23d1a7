package ui.base;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The system notification manager of a context, and the process-wide side-channel handler
 * (created lazily under {@link #lock}) for notifications flagged "android.support.useSideChannel".
 */
public class NotificationHelper {
    public static final Object lock = new Object();
    public static SideChannelHandler instance;

    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
