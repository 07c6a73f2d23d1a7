/*
 * Fetches cerfa data for the worker's company with CerfaFetcher and announces progress through
 * FluidtechEvents. If the company, its local user or that user's employee id is missing, the
 * worker ends with success and does nothing. A cerfasSync event with code 10 opens the run, and
 * one with code 12 closes it on the normal path. A fetch failure is logged and reported on the
 * cerfas channel as an error with code 3, then returns before the closing sync event.
 */
package fr.cytelix.fluidtech.worker

import app.badge.AnalyticsTracker
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.timetracking.sync.CompanyCallbackDispatcher
import app.timetracking.sync.CompanyErrorDispatcher
import app.compat.ErrorLogger.err
import events.FluidtechEvents
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.service.ApiClientFactory
import app.dao.DatabaseQueries
import sync.CerfaFetcher

class DownloadCerfasWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {
    override fun doWork(): Result {
        val userCompany = userCompany ?: return Result.success()
        val userId = DatabaseQueries.findUserForCompany(userCompany)?.id ?: return Result.success()
        // Both ids come from the same user record: id is the local user id and userId is the
        // employee id, and both are passed to CerfaFetcher.
        val employeeId = DatabaseQueries.findUserForCompany(userCompany)?.userId ?: return Result.success()
        val context = applicationContext
        val auth = userCompany.getAuth(AppModule.FLUIDTECH)
        val service = ApiClientFactory.createApiWithSession(context, auth)
        FluidtechEvents.cerfasSync.dispatch(CompanyCallbackDispatcher(userCompany, 10))
        try {
            CerfaFetcher(
                userCompany!!,
                employeeId,
                service,
                userId,
                context,
            ).execute(null)
        } catch (e: Exception) {
            AnalyticsTracker.err(e)
            FluidtechEvents.cerfas.dispatch(CompanyErrorDispatcher(userCompany, e, 3))
            return Result.success()
        }
        // Code 11 on the cerfas channel is sent only after CerfaFetcher returns without throwing.
        FluidtechEvents.cerfas.dispatch(CompanyCallbackDispatcher(userCompany, 11))

        FluidtechEvents.cerfasSync.dispatch(CompanyCallbackDispatcher(userCompany, 12))

        return Result.success()
    }
}
