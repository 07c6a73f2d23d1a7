/*
 * Worker that brings one locally stored intervention's completion status in line with the server.
 * It reads the ids, company, the "problems" and "forced" flags and an optional JSON payload from
 * the input data, then finds the local user and intervention and stops with success if the
 * intervention is missing or already in the target status. Otherwise it fetches the intervention
 * details through a session-authenticated API, copies the status and real start and end times onto
 * the local record and saves it. If the stored user is the current user, it also refreshes the UI
 * and the badge. In forced mode it sends a notification and schedules an intervention task. Any
 * exception is logged and ends as failure, not retry.
 */
package fr.cytelix.solica.utils.workers

import app.badge.AnalyticsTracker
import android.content.Context
import android.text.TextUtils

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import account.UserCompanyAuth
import app.callbacks2.MultiCallback
import app.dao.DatabaseQueries
import events.AppEventHub
import executors.AppExecutors
import notifications.FcmNotifier
import shortcuts.ShortcutUpdater
import tasks.InterventionTask

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2

import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.FCM.FCMHandler
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory

class CompletedInterventionWorker(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {
    private val interventionId: String?
    private val userId: String?
    private val company: String?
    private var withProblems = false
    private val forced: Boolean
    /**
     * Optional raw payload; when present it goes to the forced notification as a JSON object,
     * otherwise null is sent.
     */
    private val json: String?

    init {
        interventionId = inputData.getString("interventionId")
        userId = inputData.getString("userId")
        company = inputData.getString("company")
        withProblems = inputData.getBoolean("problems", withProblems)
        forced = inputData.getBoolean("forced", false)
        json = inputData.getString("json")
    }

    override fun doWork(): Result {
        try {
            // A missing user throws here, and the outer catch turns that into failure.
            val user = DatabaseQueries.findUserByUserId(userId, company)
                ?: throw NullPointerException("cannot find user with id = $userId with company = $company")
            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
            // An unknown or blank intervention ends as success, so nothing is retried for an
            // intervention that is not stored locally.
            if (intervention == null || TextUtils.isEmpty(intervention.idIntervention)) {
                return Result.success()
            }
            // Forced completion always targets the with-problems status.
            if (forced) {
                withProblems = true
            }
            // The two checks make the work idempotent, for example problems=true on an
            // intervention already COMPLETED_WITH_PROBLEMS returns before any network call, while
            // problems=true on a COMPLETED one still goes on to fetch.
            if (withProblems && intervention.status == Intervention.Status.COMPLETED_WITH_PROBLEMS) {
                AnalyticsTracker.logMessage(
                    "CompletedInterventionWorker: Intervention " + intervention.idIntervention + " already has status completed-with-problems"
                )
                return Result.success()
            }
            if (!withProblems && intervention.status == Intervention.Status.COMPLETED) {
                AnalyticsTracker.logMessage(
                    "CompletedInterventionWorker: Intervention " + intervention.idIntervention + " already has status completed"
                )
                return Result.success()
            }
            val auth = UserCompanyAuth(user.email, user.companyId, AppModule.SOLI)
            val api =
                ApiClientFactory.createApiWithSession(applicationContext, auth)
            // The call runs synchronously, since doWork already runs off the main thread.
            val response = api.getInterventionDetails(interventionId).execute()
            if (response.raw().isSuccessful) {
                val jObject =
                    N5_2.s(checkNotNull(response.body()).string()).asJsonObject
                val status = jObject["status"].asString
                // Match the API status value against the known statuses
                intervention.status =
                    status?.let { value -> Intervention.Status.values().firstOrNull { it.value == value } }
                intervention.realBeginAt =
                    q0_2.o(
                        jObject["realBeginAt"].asString
                    )
                intervention.realEndedAt =
                    q0_2.o(
                        jObject["realEndedAt"].asString
                    )
                InterventionDao.saveIntervention(intervention)
                // UI callbacks and the badge count are only refreshed when the stored user's email
                // matches the signed-in user.
                if (user.email == JobApplication.currentUser!!.email) {
                    AppExecutors.getInstance().mainThread.execute(MultiCallback(8))
                    ShortcutUpdater.updateBadge(
                        applicationContext,
                        InterventionDao.countBadgeInterventions(
                            applicationContext,
                            JobApplication.currentUser!!.id
                        )
                    )
                    AppEventHub.getInstance().bus.post(MultiCallback(9))
                }
                if (forced) {
                    FcmNotifier.send(
                        applicationContext,
                        FCMHandler.NotificationEvent.completeInterventionForced,
                        if (json != null) N5_2.u(
                            json
                        )
                            .asJsonObject else null, userId, company
                    )
                    // A failure to schedule this task is logged but the work still returns
                    // success.
                    try {
                        AppExecutors.getInstance().mainThread.execute(InterventionTask(24, this, intervention))
                    } catch (e: Exception) {
                        AnalyticsTracker.logException(e)
                        e.printStackTrace()
                    }
                }
                return Result.success()
            } else {
                // A non-2xx response is thrown so the catch below logs it and returns failure.
                throw ResponseFailureException(response)
            }
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            return Result.failure()
        }
    }
}
