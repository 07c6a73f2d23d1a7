/*
 * Turns Firebase Cloud Messaging data messages into local work and system notifications. A message
 * is accepted only if its "target" matches the signed-in user's target, ignoring case, and it
 * carries a non-empty "company" and a resolvable "event". onMessageReceived then parses the
 * "message" payload for intervention, absence and special-request ids and dispatches on the
 * event's ordinal. Depending on the event it queues appManager jobs, refreshes, marks or deletes
 * interventions, or posts notifications, and it finally posts EventAction(5) on the bus.
 * onNewToken stores each new token in the "FCM" preferences and queues one send per module of the
 * current user.
 */
package fr.cytelix.solica.service

import account.Company
import notifications.FcmNotifier
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import events.AppEventHub
import app.json.ApiDataHelper
import app.notifications.EventAction
import app.dao.DatabaseQueries

import android.app.PendingIntent
import android.content.Context
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject

import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.SpecialRequest
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.FCM.FCMHandler.NotificationEvent
import fr.cytelix.solica.utils.FCM.FcmInterventionHandler
import fr.cytelix.solica.utils.NotificationIds
import fr.cytelix.solica.utils.jobs.JobApplication

open class CytelixFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * All work runs inside one try block: any exception, including the explicit
     * NullPointerExceptions below, is logged through ErrorLogger and skips the final bus post.
     * Messages with an empty data map are ignored.
     */
    final override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val tracker = AnalyticsTracker
        tracker.getInstance()
        AnalyticsTracker.logMessage("onMessageReceived")

        val context: Context = applicationContext
        if (remoteMessage.data.isNotEmpty()) {
            try {
                val dataset = remoteMessage.data
                val userId = dataset["target"] ?: return
                // Only messages addressed to the signed-in user are handled
                val currentUser: CurrentUser = JobApplication.currentUser
                        ?: return
                // For example, a "target" of "ABC" matches a current user whose target is "abc";
                // any other user's messages end here without a trace.
                if (!currentUser.target.equals(userId, ignoreCase = true)) {
                    return
                }

                // Both a missing key and an empty string stop handling silently.
                val companyId = dataset["company"] ?: return
                if (TextUtils.isEmpty(companyId)) {
                    return
                }

                val json: String? = dataset["message"]
                // A missing "event" key, or a null from fromKey, ends handling before any parsing.
                val event = if (dataset.containsKey("event")) NotificationEvent.fromKey(dataset["event"]) else null

                event ?: return
                tracker.getInstance()
                val eventName: String = event.getKey()
                AnalyticsTracker.logMessage("NotificationEvent $eventName")

                // These stay null when the payload is absent, is not a JSON object, or fails to
                // parse, and the branches below then receive nulls.
                var jsonObject: JsonObject? = null
                var interventionIdentifier: String? = null
                var absenceIdentifier: String? = null
                var specialRequestIdentifier: String? = null

                // A parse failure is logged but not fatal: the event is still dispatched, with
                // null ids and a null jsonObject.
                try {
                    val je = N5_2.u(json)
                    // Only an object payload is read; an array or primitive leaves every id null.
                    if (je is JsonObject) {
                        jsonObject = je.asJsonObject
                        interventionIdentifier = ApiDataHelper.optString(jsonObject, "intervention")
                        absenceIdentifier = ApiDataHelper.optString(jsonObject, "absence")
                        specialRequestIdentifier = ApiDataHelper.optString(jsonObject, "specialRequest")
                    }
                } catch (e: Exception) {
                    tracker.getInstance()
                    AnalyticsTracker.logException(e)
                    e.printStackTrace()
                }

                // The branches key on the ordinal, so they depend on the declaration order of
                // NotificationEvent; reordering its constants changes which branch runs. Ordinal 7
                // and ordinals above 17 do nothing here, yet still reach the bus post.
                when (event.ordinal) {
                    0 -> {
                        // The local user must exist; otherwise the thrown exception is caught by
                        // the outer handler and nothing is sent.
                        if (DatabaseQueries.findUserByUserId(userId, companyId) == null) {
                            throw NullPointerException("cannot find user with id $userId and company = $companyId")
                        }
                        FcmNotifier.sendCompanySyncNotification(context, event, jsonObject, userId, companyId)
                    }
                    // The raw payload is forwarded as a JSON string, or as null when parsing
                    // produced no object.
                    1 -> JobApplication.instance.appManager.enqueueNewIntervention(userId, companyId, interventionIdentifier, jsonObject?.toString())
                    2 -> {
                        val user = DatabaseQueries.findUserByUserId(userId, companyId)
                                ?: throw NullPointerException("cannot find user with id $userId and company = $companyId")
                        FcmInterventionHandler.refreshPlannedIntervention(context, interventionIdentifier, user)
                    }
                    // Ordinals 3, 4 and 5 queue the same call and differ only in the two flags:
                    // false/false, true/false and true/true.
                    3 -> JobApplication.instance.appManager.enqueueCompletedIntervention(userId, companyId, interventionIdentifier, false, false, jsonObject?.toString())
                    4 -> JobApplication.instance.appManager.enqueueCompletedIntervention(userId, companyId, interventionIdentifier, true, false, jsonObject?.toString())
                    5 -> JobApplication.instance.appManager.enqueueCompletedIntervention(userId, companyId, interventionIdentifier, true, true, jsonObject?.toString())
                    6 -> FcmInterventionHandler.markInProgress(interventionIdentifier, userId, companyId)
                    // The intervention is deleted only if it is found and has an idIntervention; a
                    // notification with its orderRef is then shown, and otherwise nothing happens.
                    8 -> {
                        val intervention = InterventionDao.findInterventionByIdIntervention(interventionIdentifier)
                        if (intervention != null && intervention.idIntervention != null) {
                            InterventionDao.deleteIntervention(context, intervention)
                            AppEventHub.getInstance().bus.post(EventAction(4))
                            // FLAG_IMMUTABLE gives the pending intent an explicit mutability,
                            // which recent Android versions require; FLAG_ONE_SHOT lets it fire
                            // once.
                            val contentIntent = PendingIntent.getActivity(context, 0, AppModule.SOLI.createIntent(context),
                                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                            val notificationBuilder = JobApplication.instance.notificationHelper.newBuilder()
                            notificationBuilder.setSmallIcon(2131230919)
                            notificationBuilder.setContentTitle(context.getString(2131821467))
                            notificationBuilder.setContentText(context.getString(2131821469) + " " + intervention.orderRef)
                            notificationBuilder.setTicker(context.getString(2131821468) + " " + intervention.orderRef)
                            notificationBuilder.setWhen(System.currentTimeMillis())
                            notificationBuilder.setContentIntent(contentIntent)
                            notificationBuilder.setAutoCancel(true)
                            val notification = notificationBuilder.build()
                            JobApplication.instance.notificationHelper.notify(NotificationIds.next(), notification)
                        }
                    }
                    // With no JSON object this branch returns early, so EventAction(5) is not
                    // posted for it.
                    9 -> {
                        if (jsonObject == null) return
                        val helperContext: Context = JobApplication.instance.notificationHelper
                        // The builder uses the notificationHelper's application context and the
                        // "fr.cytelix.solica.misc" channel; unlike ordinal 8, no content intent is
                        // set.
                        val notificationBuilder = NotificationCompat.Builder(helperContext.applicationContext, "fr.cytelix.solica.misc")
                        notificationBuilder.setSmallIcon(2131230919)
                        notificationBuilder.setContentTitle(ApiDataHelper.optString(jsonObject, "title"))
                        notificationBuilder.setContentText(ApiDataHelper.optString(jsonObject, "subtitle"))
                        notificationBuilder.setTicker(ApiDataHelper.optString(jsonObject, "title"))
                        notificationBuilder.setWhen(System.currentTimeMillis())
                        notificationBuilder.setDefaults(-1)
                        notificationBuilder.setAutoCancel(true)
                        val notification = notificationBuilder.build()
                        JobApplication.instance.notificationHelper.notify(NotificationIds.next(), notification)
                    }
                    // Ordinals 10 and 11 queue the same special-request download, with PROCESSING
                    // or COMPLETED respectively; a missing user skips silently instead of throwing
                    // as ordinals 0 and 2 do.
                    10 -> {
                        val status = SpecialRequest.Status.PROCESSING
                        val handleRequest = DatabaseQueries.findUserByUserId(userId, companyId)
                        if (handleRequest != null) {
                            val company = Company(handleRequest.email, handleRequest.companyId)
                            JobApplication.instance.appManager.enqueueSpecialRequestDownload(company, specialRequestIdentifier, status)
                        }
                    }
                    11 -> {
                        val status = SpecialRequest.Status.COMPLETED
                        val user = DatabaseQueries.findUserByUserId(userId, companyId)
                        if (user != null) {
                            val company = Company(user.email, user.companyId)
                            JobApplication.instance.appManager.enqueueSpecialRequestDownload(company, specialRequestIdentifier, status)
                        }
                    }
                    in 12..17 -> {
                        // Ordinals 12 to 17 share this branch and pass the event itself along. A
                        // null or empty absence id, or a missing user, skips the download.
                        if (absenceIdentifier != null) {
                            val user = DatabaseQueries.findUserByUserId(userId, companyId)
                            if (user != null && !TextUtils.isEmpty(absenceIdentifier)) {
                                val company = Company(user.email, user.companyId)
                                JobApplication.instance.appManager.enqueueDownloadAbsence(absenceIdentifier, company, event)
                            } }
                    }
                }
                // Reached after every branch that neither returned early nor threw.
                AppEventHub.getInstance().bus.post(EventAction(5))
            } catch (e: Exception) {
                ErrorLogger.log(tracker, e)
            }
        } }
    /**
     * The token is saved before the user checks, so it is kept even when nobody is signed in or no
     * stored user matches.
     */
    final override fun onNewToken(token: String) {
        AnalyticsTracker.getInstance()
        AnalyticsTracker.logMessage("onNewToken")
        val context: Context = applicationContext
        val sharedPreferences = context.getSharedPreferences("FCM", 0)
        val editor = sharedPreferences.edit()
        editor.putString("registration_id", token)
        editor.apply()
        val currentUser: CurrentUser = JobApplication.currentUser ?: return
        val user = DatabaseQueries.findUserForCurrentUser(currentUser) ?: return

        // Modules are sorted by ordinal, so sends are queued in enum declaration order, one
        // enqueueSendGcmId per module key with that module's user token.
        for (module: AppModule in user.appModules.keys.sortedWith(compareBy<AppModule> { it.ordinal })) {
            val userToken = currentUser.tokens.forModule(module)
            JobApplication.instance.appManager.enqueueSendGcmId(userToken)
        }
    }

    final override fun onCreate() {
        super.onCreate()
        AnalyticsTracker.getInstance()
        AnalyticsTracker.logMessage("onCreate CytelixFirebaseMessagingService")
    }
}
