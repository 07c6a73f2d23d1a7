/*
 * Fetches one absence by its remote id for the worker's user company, can show a notification for
 * it, and then posts a change event on the absences hub. The absence id and the notification event
 * are read from the input data once, when the worker is built. doWork downloads the absence first,
 * then looks up the stored record by remote id and user id to build the notification text. Every
 * return is Result.success, so WorkManager never retries this job, and failures are only logged.
 */
package fr.cytelix.alia.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import callbacks.CallbackListener
import app.badge.AnalyticsTracker
import app.dao2.AbsenceDao
import app.dao.DatabaseQueries
import events.AppEventHub
import fr.cytelix.alia.R
import fr.cytelix.alia.model.AbsenceUtils
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.utils.FCM.FCMHandler.NotificationEvent
import app.json.ApiDataHelper
import app.compat.ErrorLogger

class DownloadAbsenceWorker(
    context: Context,
    workerParams: WorkerParameters
) : UserCompanyWorker(context, workerParams) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val absenceId = workerParams.inputData.getString("absenceId")
    /**
     * If notifEvent is missing or names no NotificationEvent constant, valueOf throws and this is
     * left null, so no notification is shown.
     */
    private val notificationEvent = try {
        NotificationEvent.valueOf(workerParams.inputData.getString("notifEvent") ?: "")
    } catch (e: Exception) {
        null
    }

    override fun doWork(): Result {
        // With no user company or no absence id there is nothing to fetch, and success is returned
        // so the job is not retried.
        val userCompany = userCompany ?: return Result.success()

        val aid = absenceId ?: return Result.success()

        return try {
            val user = DatabaseQueries.findUserForCompany(userCompany) ?: return Result.success()

            ApiDataHelper.downloadAbsence(applicationContext, userCompany, aid)

            notificationEvent?.let {
                // This lookup runs after downloadAbsence so that it reads the stored record. If
                // the record is still not found, nothing is shown but the change event is still
                // posted.
                val absence = AbsenceDao.findByRemoteIdForUser(aid, user.id)
                if (absence != null) {
                    ApiDataHelper.showAbsenceNotification(
                        applicationContext,
                        userCompany.email,
                        userCompany.companyId,
                        absence,
                        it,
                        applicationContext.getString(R.string.message_notification_absence_new_robot, absence.fullName, AbsenceUtils.describe(applicationContext, absence))
                    )
                }
            }
            AppEventHub.absences.post(CallbackListener(1, this))
            Result.success()
        } catch (e: Exception) {
            ErrorLogger.logError(AnalyticsTracker, e)
            Result.success()
        }
    }

}
