/*
 * Downloads stock records for the worker's user company in two stages. First, deleteStaleStocks
 * deletes local stock rows whose ids the server no longer returns. When there are no local
 * warehouse ids or the server list is empty, it instead empties the company's stock table and
 * stops the sync. Next, doWork builds one $or filter per warehouse, each bounded by that
 * warehouse's saved fetch date, pages the results through SyncPageSource and saves the dates left
 * in updateAtHashMap. fetchProductUpdates follows the same pattern for products, using a single
 * date. Failures return retry and show the sync error notice when stocks already exist locally.
 */
package fr.cytelix.solica.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Product
import fr.cytelix.solica.model.Warehouse
import fr.cytelix.solica.model.dao.ConfigDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.workers.StockSyncWorker
import app.compat.ErrorLogger
import logging.Logger
import okhttp3.ResponseBody
import app.dao.DatabaseQueries
import account.Company
import app.data2.SyncPageSource
import java.io.Serializable
import java.util.Date

open class DownloadStocksWorker(context: Context, workerParams: WorkerParameters) :
    StockSyncWorker(context, workerParams), Serializable {

    override fun doWork(): ListenableWorker.Result {
        try {
            // With no user company there is nothing to download, so the run counts as done.
            val userCompany = userCompany ?: return ListenableWorker.Result.success()

            val companyId = userCompany.companyId

            Logger.tree.prepare()
            Logger.log("JobDownloadStocks-onRun: start stocks download")

            val titleStart = applicationContext.getString(R.string.downloading_stocks)
            val messageStart = applicationContext.getString(R.string.downloading_stocks)

            // The progress notice is shown only when the company already has local stocks; with an
            // empty stock table the download runs without it.
            if (DatabaseQueries.countStocks(this.userCompany!!.companyId) > 0L) {
                StockSyncWorker.showSyncProgress(titleStart, messageStart)
            }

            // A false result means the company's stock rows were just emptied, either because
            // there are no warehouses or because the server list was empty. The progress notice is
            // then cancelled and the run ends as a success without downloading.
            val success = deleteStaleStocks(applicationContext, userCompany)

            if (!success) {
                JobApplication.instance!!.notificationHelper.cancel(8522)
                return ListenableWorker.Result.success()
            }

            val warehouses: MutableList<Warehouse>

            // Only this company's warehouses are read, and use closes the cursor once the list is
            // built.
            JobApplication.instance!!.database.getReadableDatabase().query(
                "WAREHOUSE", null,
                "COMPANY = ?", arrayOf(companyId),
                null, null, null
            ).use { cursor ->

                warehouses = o_2.w(
                    Warehouse::class.java, cursor
                )
            }

            val serviceOauth2 = ApiClientFactory.createApiWithSession(
                applicationContext,
                userCompany.getSession(AppModule.SOLI)
            )

            val conditions = JsonObject()
            conditions.addProperty("isDeleted", java.lang.Boolean.FALSE)
            conditions.addProperty("isArchived", java.lang.Boolean.FALSE)

            val or = JsonArray()
            val warehouseHashMap: MutableMap<String, Warehouse?> = HashMap()
            val updateAtHashMap: MutableMap<String?, Date?> = HashMap()

            for (item in warehouses) {
                // A warehouse without an id gets no filter and no date entry.
                if (TextUtils.isEmpty(item.warehouseId)) {
                    continue
                }

                warehouseHashMap.put(item.warehouseId, item)

                val filter = JsonObject()
                filter.addProperty("warehouse", item.warehouseId)

                // With an empty companyId the key is null; otherwise it reads like
                // lastWarehouseStocksFetch.42.W1 for company 42 and warehouse W1.
                val key: String? =
                    if (TextUtils.isEmpty(companyId)) null else String.format(
                        "lastWarehouseStocksFetch.%1\$s.%2\$s",
                        companyId,
                        item.warehouseId
                    )

                val lastUpdate = ConfigDao.load(key)

                // Every warehouse with an id gets an entry here, even when the stored value is
                // empty, so the map's value may be null.
                updateAtHashMap.put(item.warehouseId, q0_2.o(lastUpdate))

                // Without a stored date, the warehouse filter has no updatedAt bound and matches
                // all of its stocks; with one, only stocks whose updatedAt is greater than the
                // stored string match.
                if (!TextUtils.isEmpty(lastUpdate)) {
                    val object_ = JsonObject()
                    object_.addProperty("\$gt", lastUpdate)
                    filter.add("updatedAt", object_)
                }
                or.add(filter)
            }

            // Each warehouse adds one alternative, so a stock matches when it belongs to any
            // listed warehouse and passes that warehouse's own date bound.
            conditions.add("\$or", or)

            val data = JsonObject()
            data.add(
                "populate", N5_2.u(
                    "[{\"path\":\"product\",\"populate\":[{\"path\":\"dealerPrices.dealer\"},{\"path\":\"categories\"}]},{\"path\":\"buyPrice\",\"populate\":[{\"path\":\"dealer\"," +
                            "\"populate\":{\"path\":\"defaultAddress\"}}]}]")
            )
            data.add("conditions", conditions)

            // The map is passed by reference, so the dates saved below are whatever it holds after
            // loadAll returns.
            SyncPageSource(
                this, updateAtHashMap,
                data,
                serviceOauth2,
                2
            ).loadAll()

            // The progress notice is cancelled only if stocks exist after loading.
            if (DatabaseQueries.countStocks(this.userCompany!!.companyId) > 0L) {
                JobApplication.instance!!.notificationHelper.cancel(8522)
            }

            // store the latest fetch date of each warehouse
            for (nextEntry in updateAtHashMap.entries) {
                val date = nextEntry.value

                // A warehouse with no date writes nothing, so any value stored earlier stays as it
                // was.
                if (date == null) {
                    continue
                }

                val dateIso = q0_2.c(date)

                val key: String? =
                    if (TextUtils.isEmpty(companyId)) null else String.format(
                        "lastWarehouseStocksFetch.%1\$s.%2\$s",
                        companyId,
                        nextEntry.key
                    )

                // The key format matches the one used for loading above, so the next run's filter
                // starts from the date saved here.
                ConfigDao.save(dateIso, key)
            }

            // This runs only after the stock dates are saved, so if it fails, the catch below
            // returns retry while those dates stay stored.
            fetchProductUpdates()
        } catch (exception: Exception) {
            Logger.tree.prepare()
            Logger.logException(exception)
            exception.printStackTrace()

            Logger.tree.prepare()
            Logger.logException(Exception("abort downloading stocks"))

            // As with the progress notice, the error notice appears only when local stocks exist.
            if (DatabaseQueries.countStocks(userCompany!!.companyId) > 0L) {
                showSyncError(applicationContext)
            }

            return ListenableWorker.Result.retry()
        }

        Logger.tree.prepare()
        Logger.log("JobDownloadStocks-onRun: end stocks download")

        return ListenableWorker.Result.success()
    }

    /**
     * Fetches updates for every locally stored product, limited to products updated after the date
     * saved under lastSyncProducts.<companyId>. The date sits in a one-element array that is
     * shared with SyncPageSource, and whatever the array holds after loadAll is written back under
     * the same key. With no local products, it returns before building any request.
     */
    fun fetchProductUpdates() {
        val companyId = userCompany!!.companyId

        val key: String? =
            if (TextUtils.isEmpty(companyId)) null else "lastSyncProducts." + companyId
        val lastSync = arrayOfNulls<Date>(1)
        lastSync[0] = q0_2.o(ConfigDao.load(key))

        val products: MutableList<Product?>

        // The query has no selection, so every row of the product table is read, not only this
        // company's rows.
        JobApplication.instance!!.database.getReadableDatabase().query(
            "PRODUCT", null,
            null,
            null,
            null, null, null
        ).use { cursor ->

            products =
                o_2.w(
                    Product::class.java, cursor
                )
        }

        if (products.size == 0) {
            return
        }

        val data = JsonObject()
        data.add("populate", N5_2.u("[{\"path\":\"dealerPrices.dealer\"}]"))

        val productIds = arrayOfNulls<String>(products.size)
        for (i in productIds.indices) {
            productIds[i] = products[i]!!.productId
        }

        val conditions = JsonObject()
        // The _id condition lists every local product id through Tools.buildInFilter.
        conditions.add("_id", Tools.buildInFilter(*productIds))

        // Without a saved date there is no updatedAt bound, so all listed products are requested.
        if (lastSync[0] != null) {
            val date = q0_2.c(lastSync[0])

            val `object` = JsonObject()
            `object`.addProperty("\$gt", date)
            conditions.add("updatedAt", `object`)
        }

        data.add("conditions", conditions)

        val serviceOauth2 = ApiClientFactory.createApiWithSession(
            applicationContext,
            userCompany!!.getSession(AppModule.SOLI)
        )

        // This is the same array object, not a copy, so SyncPageSource works on lastSync itself.
        val updateAtHashMap = lastSync

        SyncPageSource(
            this, updateAtHashMap,
            data,
            serviceOauth2,
            3
        ).loadAll()

        if (lastSync[0] != null) {
            // A null date after loading skips this save and leaves the stored value unchanged.
            ConfigDao.save(q0_2.c(lastSync[0]), key)
        }
    }

    companion object {
        @JvmStatic
        @Throws(Exception::class)
        fun deleteStaleStocks(context: Context, userCompany: Company): Boolean {
            val serviceOauth2 = ApiClientFactory.createApiWithSession(
                context,
                userCompany.getSession(AppModule.SOLI)
            )

            Logger.tree.prepare()
            Logger.log("DeleteOldStocksWorker-onRun: get list of warehouse into local data source")

            val companyId = userCompany.companyId
            val distinctIds = DatabaseQueries.findWarehouseIds(companyId)

            if (distinctIds.size == 0) {
                JobApplication.instance!!.database.getWritableDatabase().delete(
                    "STOCK", "company = ?", arrayOf(companyId)
                )
                return false
            }

            val filter = JsonObject()
            filter.addProperty("isDeleted", java.lang.Boolean.FALSE)
            filter.addProperty("isArchived", java.lang.Boolean.FALSE)
            // Only stocks that are neither deleted nor archived, in the locally known warehouses,
            // are requested.
            filter.add("warehouse", Tools.buildInFilter(*Z3_2.h(distinctIds)))

            val response = serviceOauth2.getStocks(filter.toString()).execute()

            if (!response.isSuccessful) {
                // The error body text becomes the exception message, which doWork's catch logs
                // before returning retry.
                throw Exception(response.errorBody()!!.string())
            }

            Logger.tree.prepare()
            Logger.log("DeleteOldStocksWorker-onRun: get successful response from server")

            // The reply is parsed as JSON and read as an array, and each element is taken as a
            // string id below.
            val recognitionServerList = N5_2.s(
                (response.body() as ResponseBody).charStream()
            )

            val recognitionList = recognitionServerList.asJsonArray

            // An empty server list empties this company's local stocks and stops the sync, just as
            // having no warehouses does.
            if (recognitionList.size() == 0) {
                Logger.tree.prepare()
                Logger.log("DeleteOldStocksWorker-onRun: no items into the response we empty the stock table")

                JobApplication.instance!!.database.getWritableDatabase().delete(
                    "STOCK", "company = ?", arrayOf(companyId)
                )
                return false
            }

            Logger.tree.prepare()
            Logger.log("DeleteOldStocksWorker-onRun: get stock ids from the local datasource")

            val readableDatabase = JobApplication.instance!!.database.getReadableDatabase()
            val stocksIds = ArrayList<String?>()

            try {
                readableDatabase
                    .rawQuery(
                        "SELECT stock_id FROM STOCK stock WHERE company = ?", arrayOf(
                            companyId
                        )
                    ).use { cursor ->

                        while (cursor.moveToNext()) {
                            val columnIndex = cursor.getColumnIndex("STOCK_ID")

                            var value: String? = null
                            // SQL NULL and the literal string "null" are both read as null and not kept.
                            if (!cursor.isNull(columnIndex)) {
                                val cursorValue = cursor.getString(columnIndex)

                                value = if (cursorValue != null && "null" != cursorValue)
                                                cursorValue
                                            else null
                            }

                            if (value != null) {
                                stocksIds.add(value)
                            }
                        }
                    }
            } catch (exception: Exception) {
                ErrorLogger.report(Logger.tree, exception)
                throw exception
            }

            if (stocksIds.size > 0) {
                Logger.tree.prepare()
                Logger.log("DeleteOldStocksWorker-onRun: some items into the local datasource, we check if we have to delete them")

                for (i in 0 until recognitionList.size()) {
                    val stock = recognitionList.get(i)
                    // ArrayList.remove drops only the first equal entry per server id. For local
                    // ids [a, b, c] and server ids [a, c], only b is left to delete.
                    stocksIds.remove(stock.asString)
                }

                // The remaining ids are deleted chunk by chunk as Tools.partition returns them,
                // and null or empty chunks are skipped.
                val allIdsToDeletePartition = Tools.partition(stocksIds)

                for (ids in allIdsToDeletePartition) {
                    if (ids == null || ids.size == 0) {
                        continue
                    }

                    val database = JobApplication.instance!!.database.getWritableDatabase()
                    if (ids.size > 1) {
                        // Builds one placeholder per id: for three ids the loop yields ?,?,? and
                        // the clause stock_id IN(?,?,?).
                        var paramsPlaceholder = "?"
                        for (i in ids.indices) {
                            if (0 < i) {
                                paramsPlaceholder += ",?"
                            }
                        }

                        database.delete(
                            "STOCK",
                            "stock_id IN(" + paramsPlaceholder + ")",
                            Z3_2.h(ids)
                        )
                    } else {
                        // A single id uses an equality clause instead of IN.
                        database.delete(
                            "STOCK", "stock_id = ?",
                            arrayOf(ids[0] as String)
                        )
                    }
                }
            } else {
                Logger.tree.prepare()
                // An empty local table leaves nothing to compare, so the method still returns true
                // and the download goes ahead.
                Logger.log("DeleteOldStocksWorker-onRun: nothing in datasource, deletion abort but continue stock sync")
            }
            // True tells doWork to go on with the download, whether or not any rows were deleted.
            return true
        }
    }
}
