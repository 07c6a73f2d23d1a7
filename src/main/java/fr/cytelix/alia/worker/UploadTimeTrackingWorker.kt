/*
 * Submits one time tracking for the worker's user company in two calls, first uploading its
 * signature and then submitting the tracking. If either call throws, the error is logged, the
 * stored tracking is set to FAILED, and the job returns failure. A missing user company ends in
 * success without touching the record.
 */
package fr.cytelix.alia.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.basemodule.utils.UserCompanyWorker
import app.compat.ErrorLogger
import app.timetracking.sync.submitTracking
import app.timetracking.sync.uploadSignature

class UploadTimeTrackingWorker(
    context: Context,
    workerParams: WorkerParameters
) : UserCompanyWorker(context, workerParams) {

    /**
     * This is the local tracking id, and it is 0 when absent from the input data.
     */
    private val timeTrackingId = workerParams.inputData.getLong("timeTrackingId", 0L)

    override fun doWork(): Result {
        val tid = timeTrackingId
        val userCompany = userCompany ?: return Result.success()

        return try {
            uploadSignature(applicationContext, userCompany, tid)
            // This runs only after uploadSignature returns, because an exception there skips the
            // submit.
            submitTracking(applicationContext, userCompany, tid)
            Result.success()
        } catch (e: Exception) {
            ErrorLogger.logError(AnalyticsTracker, e)
            val timeTracking = TimeTrackingDao.loadRecord(tid)
            // A row that no longer exists is not recreated; only the returned failure reports the
            // problem.
            if (timeTracking != null) {
                timeTracking.status = AliaTimeTracking.Status.FAILED
                TimeTrackingDao.saveRecord(timeTracking)
            }
            Result.failure()
        }
    }
}
