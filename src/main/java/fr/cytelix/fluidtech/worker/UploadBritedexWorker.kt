/*
 * Uploads one britedex, chosen by the britedexId input, through BritedexSync, then refreshes the
 * company's containers and fires a cerfas event. Each step catches and logs its own errors, so the
 * worker returns success whenever a company and user are found. The event with code 9 is sent
 * after both steps.
 */
package fr.cytelix.fluidtech.worker

import app.badge.AnalyticsTracker
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.compat.ErrorLogger.err
import containers.DividerFactory
import fluid.dao.FluidBritedexDao
import events.FluidtechEvents
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.fluidtech.model.FluidBritedex
import callbacks.CallbackListener
import app.dao.DatabaseQueries
import app.sync.BritedexSync

class UploadBritedexWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    /**
     * Without a britedexId input this is -1, and that value is passed to BritedexSync as is.
     */
    private val britedexId = workerParams.inputData.getLong("britedexId", -1L)

    override fun doWork(): Result {
        // lock is just another name for AnalyticsTracker, used for the err logging calls below.
        val lock = AnalyticsTracker
        val userCompany = userCompany ?: return Result.success()
        val userId = DatabaseQueries.findUserForCompany(userCompany)?.id ?: return Result.success()
        try {
            BritedexSync.syncBritedex(applicationContext, userId, userCompany, britedexId)
        } catch (e: Exception) {
            // On failure the local britedex is marked UploadingFailed. A record that cannot be loaded
            // is left alone.
            lock.err(e)
            val dao = FluidBritedexDao.instance
            val britedex = dao.loadRecord(britedexId) as FluidBritedex?
            if (britedex != null) {
                britedex.status = FluidBritedex.FluidBritedexStatus.UploadingFailed
                dao.saveRecord(britedex)
            }
        }
        try {
            // Containers are refreshed even when the britedex upload failed, and errors here are only
            // logged.
            DividerFactory.syncContainers(userId, applicationContext, userCompany)
        } catch (e: Exception) {
            lock.err(e)
        }
        // This passes a CallbackListener built with the worker itself, not a company dispatcher as
        // the download workers do.
        FluidtechEvents.cerfas.dispatch(CallbackListener(9, this))
        return Result.success()
    }
}
