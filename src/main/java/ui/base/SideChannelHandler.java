/*
 * Posts notifications from a dedicated looper thread instead of the sender's thread. The
 * constructor starts the thread, and each message sent to the handler runs handleMessage there.
 * Only a message with what 0 that carries a NotificationMessage is posted.
 */
package ui.base;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Posts side-channel notifications off the caller's thread: message 0 carries a
 * {@link NotificationMessage}, which is posted to the system notification manager.
 */
public class SideChannelHandler implements Handler.Callback {
    public final Context context;
    public final Handler handler;

    public SideChannelHandler(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("NotificationSideChannel");
        thread.start();
        // getLooper waits until the new thread has its looper ready. Passing this object as the
        // callback routes every message to handleMessage.
        this.handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0 && msg.obj instanceof NotificationMessage) {
            NotificationMessage message = (NotificationMessage) msg.obj;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // With a null tag, a later message with the same id replaces this notification.
            manager.notify(null, message.id, message.notification);
            return true;
        }
        // Other messages fall through to the Handler's own handleMessage.
        return false;
    }
}
