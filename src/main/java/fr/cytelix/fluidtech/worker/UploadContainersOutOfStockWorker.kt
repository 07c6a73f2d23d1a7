/*
 * Runs OutOfStockUploader with a JSON payload passed in as the jsonBody input string. A missing
 * company, user or payload ends with success. Any exception from building or sending the payload,
 * AlreadyInProgressException included, makes WorkManager retry the work later.
 */
package fr.cytelix.fluidtech.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import fr.cytelix.basemodule.utils.UserCompanyWorker
import app.dao.DatabaseQueries

class UploadContainersOutOfStockWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    private val jsonBody : String? = inputData.getString("jsonBody")

    override fun doWork(): Result {
        val userCompany = userCompany ?: return Result.success()
        val userId = DatabaseQueries.findUserForCompany(userCompany)?.id ?: return Result.success()

        try {
            val json = jsonBody ?: return Result.success()
            val jsonObject = N5_2.u(json)
            OutOfStockUploader.upload(applicationContext, userId, userCompany, jsonObject)
        } catch (e: AlreadyInProgressException) {
            e.printStackTrace()
            return Result.Retry()
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.retry()
        }
        return Result.success()
    }

    /**
     * OutOfStockUploader throws this when the server reports that the upload is already in
     * progress.
     */
    class AlreadyInProgressException : Exception()
}
