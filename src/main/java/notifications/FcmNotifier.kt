/*
 * Every push entry point funnels into sendNotification, which finds the local user, reads the
 * per-event configuration, fills a Notification from the JSON payload and then, flag by flag,
 * hands it to Z3_2.m and posts it through show. show builds the tap intent and posts under the
 * notification's notificationId, which sendNotification assigns only when the system notification
 * is enabled. markAsRead later flips read, passes the record back to Z3_2.m when it has an id, and
 * cancels the system notification by that same notificationId. The object keeps no state of its
 * own; everything travels on the Notification.
 */
package notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.dao.DatabaseQueries
import app.json.ApiDataHelper
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonObject
import fr.cytelix.solica.model.Notification
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.notifications.NotificationDetailActivity
import fr.cytelix.solica.utils.FCM.FCMHandler.NotificationEvent
import fr.cytelix.solica.utils.NotificationIds
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.Date

/**
 * Turns a push event into a stored notification (the notification centre, NOTIFICATION table)
 * and a system notification, each as the user's NotificationConfiguration for the event allows
 * (both on when no configuration is stored); marks stored notifications read.
 */
object FcmNotifier {

    @JvmStatic
    fun sendCompanySyncNotification(context: Context, event: NotificationEvent, json: JsonObject?, userId: String?, companyId: String?) =
        sendNotification(context, event, json, userId, companyId)

    @JvmStatic
    fun send(context: Context, event: NotificationEvent, json: JsonObject?, userId: String?, company: String?) =
        sendNotification(context, event, json, userId, company)

    @JvmStatic
    fun sendNotification(context: Context, event: NotificationEvent, json: JsonObject?, userId: String?, company: String?) {
        // Only a user stored locally receives notifications.
        val user = DatabaseQueries.findUserByUserId(userId, company) ?: return
        // The configuration lookup needs both ids; with either one null no configuration is read,
        // so both flags below default to on.
        val configuration = if (userId != null && company != null)
            DatabaseQueries.findNotificationConfiguration(event, userId, company) else null
        val centerEnabled = configuration?.centerEnabled ?: true
        val managerEnabled = configuration?.managerEnabled ?: true
        // Only when both are off does the event stop here; for example, centre off and manager on
        // still continues and only posts the system notification.
        if (!centerEnabled && !managerEnabled) return

        val notification = Notification()
        notification.event = event
        notification.target = userId
        notification.company = company
        // The title is the payload's "title", else the configuration's label, else null; the
        // message falls back from "message" to "subtitle".
        notification.title = json?.let { ApiDataHelper.optString(it, "title") } ?: configuration?.label
        notification.message = json?.let { ApiDataHelper.optString(it, "message") ?: ApiDataHelper.optString(it, "subtitle") }
        notification.content = notification.message
        notification.dateTime = Date()
        notification.read = false
        notification.userId = user.id
        // The payload carries the server intervention id, which is turned into the local row id;
        // it is set to null when no local intervention matches.
        val interventionId = json?.let { ApiDataHelper.optString(it, "intervention") }
        if (interventionId != null) {
            notification.interventionId = InterventionDao.findInterventionByIdIntervention(interventionId)?.id
        }
        // The notificationId is drawn before Z3_2.m runs, so the object already carries it when
        // handed over; it later serves as both the PendingIntent request code and the id to
        // cancel.
        if (managerEnabled) {
            notification.notificationId = NotificationIds.next()
        }
        if (centerEnabled) {
            Z3_2.m(notification)
        }
        if (managerEnabled) {
            show(context, notification)
        }
    }

    /** Posts the system notification; a tap opens the stored notification, or the app when none is stored. */
    private fun show(context: Context, notification: Notification) {
        // notification.id is read after the centre step, which runs only when centerEnabled; with
        // no id the tap opens the app's launch intent, or an empty Intent when the package has
        // none.
        val intent: Intent = if (notification.id != null) {
            Intent(context, NotificationDetailActivity::class.java).putExtra("notificationId", notification.id!!)
        } else {
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        }
        // With the notificationId as request code and FLAG_UPDATE_CURRENT, a later notification
        // with the same id replaces this PendingIntent's extras instead of reusing stale ones.
        val contentIntent = PendingIntent.getActivity(context, notification.notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val helper = JobApplication.instance.notificationHelper
        val builder = helper.newBuilder()
        builder.setSmallIcon(fr.cytelix.solica.R.drawable.ic_stat_application)
        builder.setContentTitle(notification.title)
        builder.setContentText(notification.message)
        builder.setTicker(notification.title)
        builder.setWhen(System.currentTimeMillis())
        builder.setContentIntent(contentIntent)
        builder.setAutoCancel(true)
        helper.notify(notification.notificationId, builder.build())
    }

    /** Marks the stored notification read and removes its system notification. */
    @JvmStatic
    fun markAsRead(context: Context?, notification: Notification) {
        // Only an unread notification is written back, and only when it has an id, so repeated
        // calls do no extra writes.
        if (!notification.read) {
            notification.read = true
            if (notification.id != null) Z3_2.m(notification)
        }
        // The cancel runs even when the notification was already read, so a leftover system
        // notification is still removed.
        if (notification.notificationId != -1) {
            JobApplication.instance.notificationHelper.cancel(notification.notificationId)
        }
    }

    /** A notification seen through its intervention's screen counts as read. */
    @JvmStatic
    fun process(context: Context?, notification: Notification) = markAsRead(context, notification)
}
