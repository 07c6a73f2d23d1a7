/*
 * Downloads detectors for the worker's company in two independent steps and reports them through
 * FluidtechEvents. Fluid equipment types are synced first; a failure there is only logged, so the
 * detector sync still runs. DetectorSync then runs with the value 1, and its outcome goes to the
 * detectors channel as either a callback with code 17 or an error with code 5. The detectorsSync
 * events with codes 16 and 18 bracket the whole run, and the worker returns success even when both
 * steps fail.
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
import app.json.ApiDataHelper
import app.dao.DatabaseQueries
import sync.DetectorSync

class DownloadDetectorsWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    override fun doWork(): Result {
        val userCompany = userCompany ?: return Result.success()
        val userId = DatabaseQueries.findUserForCompany(userCompany)?.id ?: return Result.success()
        val context = applicationContext
        val auth = userCompany.getAuth(AppModule.FLUIDTECH)
        val service = ApiClientFactory.createApiWithSession(context, auth)

        FluidtechEvents.detectorsSync.dispatch(CompanyCallbackDispatcher(userCompany, 16))
        try {
            ApiDataHelper.syncFluidEquipmentTypes(userId, context, userCompany)
        } catch (e : Exception) {
            AnalyticsTracker.err(e)
        }
        try {
            DetectorSync(
                userCompany,
                service,
                userId,
                1
            ).execute(null)
            FluidtechEvents.detectors.dispatch(CompanyCallbackDispatcher(userCompany, 17))
        } catch (e : Exception) {
            AnalyticsTracker.err(e)
            FluidtechEvents.detectors.dispatch(CompanyErrorDispatcher(userCompany, e, 5))
        }
        FluidtechEvents.detectorsSync.dispatch(CompanyCallbackDispatcher(userCompany, 18))
        return Result.success()
    }
}
