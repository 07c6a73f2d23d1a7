/*
 * Refreshes the time-tracking types for a user company whose user has the timetracking feature in
 * the ALIA module, with loading and completion events before and after the sync. A missing
 * company, a missing user or a missing feature each end quietly in success. The sync runs inside
 * an inner try that only logs errors, so a failed sync still posts the normal completion events
 * and returns success.
 */
package fr.cytelix.alia.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import app.dao.DatabaseQueries
import events.AppEventHub
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.service.ApiClientFactory
import app.compat.ErrorLogger
import app.timetracking.sync.CompanyCallbackDispatcher
import app.timetracking.sync.CompanyErrorDispatcher
import app.timetracking.sync.TimeTrackingTypesSyncTask

class DownloadTimeTrackingsWorker(
    context: Context,
    workerParams: WorkerParameters
) : UserCompanyWorker(context, workerParams) {

    override fun doWork(): Result {
        val logtracker = AnalyticsTracker
        val userCompany = userCompany ?: return Result.success()
        val user = DatabaseQueries.findUserForCompany(userCompany) ?: return Result.success()
        // Comparing with != true makes a missing ALIA entry (null) count the same as a list
        // without timetracking.
        if (user.appModules[AppModule.ALIA]?.contains("timetracking") != true) {
            return Result.success()
        }

        AppEventHub.timeTrackingsLoading.post(CompanyCallbackDispatcher(userCompany, 6))
        return try {
            val userId: Long = user.id
            // Errors from creating the API client or from the sync are absorbed here. The outer
            // catch only sees exceptions thrown outside this block, such as from posting the
            // events.
            try {
                val api = ApiClientFactory.createApiWithSession(applicationContext, userCompany.getSession(AppModule.ALIA))
                TimeTrackingTypesSyncTask(userId, api).sync(null)
            } catch (e: Exception) {
                logtracker.getInstance()
                AnalyticsTracker.logException(e)
                e.printStackTrace()
            }
            AppEventHub.timeTrackingsLoading.post(CompanyCallbackDispatcher(userCompany, 7))
            AppEventHub.timeTrackings.post(CompanyCallbackDispatcher(userCompany, 8))
            Result.success()
        } catch (e: Exception) {
            ErrorLogger.reportError(e, logtracker, e)
            AppEventHub.timeTrackingsLoading.post(CompanyCallbackDispatcher(userCompany, 9))
            AppEventHub.timeTrackings.post(CompanyErrorDispatcher(e, userCompany, 2))
            Result.failure()
        }
    }

}
