/*
 * Fetches one intervention named in the input data and stores it locally when it qualifies. doWork
 * finds the user by userId and company, then requests the intervention with that user's session.
 * An intervention that begins after the configured download limit is skipped. It is parsed only
 * when it is not already stored and its status is PLANNED; after parsing, the worker refreshes the
 * shortcut badge, posts events and sends a new-intervention notification built from the json
 * input. On success the output data holds the user's email and companyId as a JSON string under
 * userCompany.
 */
package fr.cytelix.solica.utils.workers

import app.notifications.EventAction
import app.badge.AnalyticsTracker
import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonObject
import events.EventBus
import events.AppEventHub
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.parseIntervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.FCM.FCMHandler.NotificationEvent
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import app.json.ApiDataHelper
import notifications.FcmNotifier
import app.dao.DatabaseQueries
import shortcuts.ShortcutUpdater
import account.UserCompanyAuth
import java.util.Calendar
import java.util.HashMap

open class NewInterventionWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    val interventionId: String? = inputData.getString("interventionId")
    val userId: String? = inputData.getString("userId")
    val json: String? = inputData.getString("json")
    val company: String? = inputData.getString("company")

    final override fun doWork(): Result {
        val analyticsTracker = AnalyticsTracker

        try {
            // A missing user throws, and the catch below turns it into a failure; this worker
            // never asks for a retry.
            val user = DatabaseQueries.findUserByUserId(userId, company)?:throw NullPointerException("cannot find user with id $userId and company $company")
            val email = user.email
            val companyId = user.companyId
            val interventionJson = ApiClientFactory.createApiWithSession(applicationContext, UserCompanyAuth(email, companyId, AppModule.SOLI)).getIntervention(interventionId).execute()
            if(interventionJson.raw().isSuccessful) {
                val interventionObject = N5_2.s(interventionJson.body()!!.string()).asJsonObject
                val interventionId = ApiDataHelper.optString(interventionObject, "_id")
                val status = ApiDataHelper.optString(interventionObject, "status")
                var downloadLimit: Calendar? = null
                var limitDuration = Z3_2.g(
                    applicationContext,
                    Pref.DownloadInterventionLimitDuration
                )
                // Interventions beginning after the end of the configured download period are skipped
                downloadLimit = if (limitDuration != null && !"default".equals(
                        limitDuration,
                        ignoreCase = true
                    )
                ) {
                    val calendar = Calendar.getInstance()
                    // When applyDuration returns true, the limit becomes midnight at the start of
                    // the following day. For example, an adjusted time of day D at 15:20 gives a
                    // limit of day D+1 at 00:00, so the whole last day is kept. A false result or
                    // a "default" setting leaves no limit.
                    if (Tools.applyDuration(limitDuration, calendar)) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                        calendar.set(Calendar.HOUR_OF_DAY, 0)
                        calendar.set(Calendar.MINUTE, 0)
                        calendar.set(Calendar.SECOND, 0)
                        calendar
                    } else null
                } else null
                if (downloadLimit != null) {
                    val beginAt = ApiDataHelper.optString(interventionObject, "beginAt")
                    if (beginAt != null) {
                        val date = q0_2.o(beginAt)
                        // Only a beginAt strictly later than the limit is skipped, and the work
                        // still succeeds. A missing beginAt, or one for which q0_2.o gives null,
                        // keeps the intervention.
                        if (date != null && downloadLimit.timeInMillis < date.time) return Result.success()
                    }
                }
                val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
                // An intervention that is already stored with an id is not parsed again, and no
                // notification is sent for it.
                if (intervention == null || TextUtils.isEmpty(intervention.idIntervention)) {
                    val included = status.equals(Intervention.Status.PLANNED.value, ignoreCase = true)
                    if (included) {
                        try {
                            // Parse errors are only logged and do not stop the notification below.
                            // If there is no current user, the badge update throws inside this try
                            // and is logged as well.
                            parseIntervention(applicationContext, interventionObject, user)
                            val currentUser = JobApplication.currentUser
                            if (currentUser != null && user.email == currentUser.email) {
                                EventBus.getInstance().bus.post(EventAction(13))
                            }
                            ShortcutUpdater.updateShortcut(
                                applicationContext,
                                InterventionDao.countBadgeInterventions(
                                    applicationContext,
                                    currentUser!!.id
                                )
                            )
                        } catch (e: Exception) {
                            analyticsTracker.logException(e)
                        }
                        val currentUser = JobApplication.currentUser
                        // The second badge update and the event are posted only when the current
                        // user is in the same company and targets this user.
                        if (currentUser != null && currentUser.companyId == user.companyId && currentUser.target == user.userId) {
                            ShortcutUpdater.updateShortcut(
                                applicationContext,
                                InterventionDao.countBadgeInterventions(applicationContext, user.id)
                            )
                            AppEventHub.getInstance().bus.post(EventAction(14))
                        }
                        // The json input, when present, is parsed and passed along as the
                        // notification payload; when it is absent, null is passed.
                        FcmNotifier.sendNotification(
                            applicationContext, NotificationEvent.newIntervention,
                            json?.let { N5_2.u(it).asJsonObject },
                            userId,
                            company
                        )
                    }
                }
            }else {
                throw ResponseFailureException(interventionJson)
            }
            val outputData = HashMap<String, Any>()
            val userData = JsonObject()
            userData.addProperty("email", email)
            userData.addProperty("companyId", companyId)
            outputData["userCompany"] = userData.toString()
            return Result.success(Data.Builder().putAll(outputData).build())
        } catch (e: Exception) {
            analyticsTracker.logException(e)
            e.printStackTrace()
        }

        // Any exception, including a failed response, ends here as a failure.
        return Result.Failure()
    }
}
