/*
 * Syncs the user company's employees and then their details, using the same pattern as the absence
 * list job. It posts a start loading event, runs two sync steps that are each guarded on their
 * own, and always posts a closing loading event. The returned Result is failure if either step
 * threw.
 */
package fr.cytelix.alia.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import events.AppEventHub
import factories.DividerFactory
import fr.cytelix.basemodule.utils.UserCompanyWorker
import app.compat.ErrorLogger
import app.timetracking.sync.CompanyCallbackDispatcher
import app.timetracking.sync.CompanyErrorDispatcher

class DownloadEmployeeWorker(
    context: Context,
    workerParams: WorkerParameters
) : UserCompanyWorker(context, workerParams) {

    override fun doWork(): Result {
        val alog = AnalyticsTracker
        // With no user company there is nothing to sync, and returning success keeps WorkManager
        // from retrying.
        val userCompany = userCompany ?: return Result.success()

        var success = false
        AppEventHub.employeesLoading.post(CompanyCallbackDispatcher(userCompany, 3))

        try {
            DividerFactory.syncEmployees(applicationContext, userCompany)
            success = true
        } catch (e: Exception) {
            // A failure in the list sync is only reported. The detail sync still runs, but the job
            // will end in failure.
            ErrorLogger.reportError(e, alog, e)
        }

        // the work only succeeds when both steps succeeded
        try {
            DividerFactory.syncEmployeeDetails(applicationContext, userCompany)

            AppEventHub.employees.post(
                CompanyCallbackDispatcher(
                    userCompany,
                    4
                )
            )
        } catch (e: Exception) {
            ErrorLogger.reportError(e, alog, e)
            // Only a failure in the detail step reaches listeners of the employees hub as an error
            // event.
            AppEventHub.employees.post(CompanyErrorDispatcher(e, userCompany, 1))
            success = false
        }
        AppEventHub.employeesLoading.post(
            CompanyCallbackDispatcher(
                userCompany,
                5
            )
        )

        return if (success)
            Result.success()
        else
            Result.failure()
    }

}
