package notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import androidx.core.app.NotificationCompat

/**
 * The app's notifications (JobApplication.notificationHelper): the system manager the channels are
 * created with, and posting or cancelling by id.
 */
class NotificationHelper(context: Context) : ContextWrapper(context) {

    fun getNotificationManager(): NotificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** A builder on the sync channel, for progress notifications. */
    fun newBuilder(): NotificationBuilder = NotificationBuilder(this, "fr.cytelix.solica.sync")

    /** A builder on the sync channel whose fields build() applies. */
    fun createBuilder(): NotificationBuilder = NotificationBuilder(this, "fr.cytelix.solica.sync")

    fun notify(id: Int, notification: Notification) {
        getNotificationManager().notify(id, notification)
    }

    fun cancel(id: Int) {
        getNotificationManager().cancel(id)
    }
}
