/*
 * Refreshes the stored containers for the worker's company by calling
 * DividerFactory.syncContainers with the company's local user id. A missing company or user ends
 * the work with success. No exception is caught here, so a sync failure leaves doWork by throwing.
 */
package fr.cytelix.fluidtech.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import containers.DividerFactory
import fr.cytelix.basemodule.utils.UserCompanyWorker
import app.dao.DatabaseQueries

class DownloadContainersWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {
    override fun doWork(): Result {
        val userCompany = userCompany ?: return Result.success()
        val userId = DatabaseQueries.findUserForCompany(userCompany)?.id ?: return Result.success()
        DividerFactory.syncContainers(userId, applicationContext, userCompany)
        return Result.success()
    }
}
