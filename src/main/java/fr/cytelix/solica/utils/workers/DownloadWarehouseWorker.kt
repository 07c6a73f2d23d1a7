package fr.cytelix.solica.utils.workers

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import app.data2.SyncPageSource
import com.google.gson.JsonObject
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory

/**
 * Downloads the company's warehouses (paged by SyncPageSource, kind 1) into the WAREHOUSE table,
 * then deletes the local warehouses of the company that the server no longer lists. Runs before
 * the stock download, which reads the WAREHOUSE rows.
 */
class DownloadWarehouseWorker(context: Context, workerParams: WorkerParameters) :
    StockSyncWorker(context, workerParams) {

    override fun doWork(): Result {
        val company = userCompany ?: return Result.success()
        return try {
            val companyId = company.companyId
            val db = JobApplication.instance!!.database!!
            // Local ids; SyncPageSource removes each one the server returns.
            val staleIds: MutableList<String?> = ArrayList()
            db.readableDatabase.query("WAREHOUSE", arrayOf("WAREHOUSE_ID"), "COMPANY = ?", arrayOf(companyId), null, null, null).use { cursor ->
                while (cursor.moveToNext()) staleIds.add(cursor.getString(0))
            }
            val conditions = JsonObject()
            conditions.addProperty("isDeleted", false)
            conditions.addProperty("isArchived", false)
            conditions.addProperty("company", companyId)
            val data = JsonObject()
            data.add("conditions", conditions)
            data.add("populate", com.google.gson.JsonParser.parseString("[{\"path\":\"location\"}]"))
            val service = ApiClientFactory.createApiWithSession(applicationContext, company.getAuth(AppModule.SOLI))
            SyncPageSource(this, staleIds, data, service, 1).loadAll()
            for (id in staleIds) {
                if (id != null) db.writableDatabase.delete("WAREHOUSE", "warehouse_id = ?", arrayOf(id))
            }
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsTracker.logException(e)
            Result.retry()
        }
    }
}
