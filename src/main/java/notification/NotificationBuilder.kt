package notification

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * A NotificationCompat.Builder whose title, text, icon and time can be set as fields (callers write
 * contentTitle, contentText, notification.icon and notification.when); build() applies them.
 */
class NotificationBuilder(context: Context, channelId: String) : NotificationCompat.Builder(context, channelId) {

    @JvmField
    var contentTitle: CharSequence? = null

    @JvmField
    var contentText: CharSequence? = null

    @JvmField
    val notification = Notification()

    override fun build(): Notification {
        contentTitle?.let { setContentTitle(it) }
        contentText?.let { setContentText(it) }
        if (notification.icon != 0) setSmallIcon(notification.icon)
        if (notification.`when` != 0L) setWhen(notification.`when`)
        return super.build()
    }

    companion object {
        private const val MAX_LENGTH = 5 * 1024

        /** Cuts a text to the length the system keeps in a notification. */
        @JvmStatic
        fun limitLength(text: CharSequence?): CharSequence? =
            if (text != null && text.length > MAX_LENGTH) text.subSequence(0, MAX_LENGTH) else text
    }
}
