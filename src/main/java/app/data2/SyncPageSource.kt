/*
 * Supplies pages from one of four sources chosen by kind: a ModelSync request built from
 * PagingParams for kind 0, or the warehouse, stock or product filters of BusinessDataService, each
 * driven by a JSON filter that gets skip and limit written into it. fetchPage builds the call for
 * a page and onPageLoaded applies the items it returned. state is shared with the caller and its
 * type depends on kind: the last updatedAt string for 0, a mutable list of warehouse ids for 1, a
 * map from product id to latest stock date for 2, and a Date array for products.
 */
package app.data2

import app.badge.AnalyticsTracker
import android.text.TextUtils
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.solica.model.Product
import fr.cytelix.solica.model.Stock
import fr.cytelix.solica.model.Warehouse
import fr.cytelix.solica.model.dao.ConfigDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.workers.StockSyncWorker
import fr.cytelix.solica.utils.service.BusinessDataService
import app.dispatch.PagingParams
import app.base.NullableIdBase
import retrofit2.Call
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import app.json.ApiDataHelper

class SyncPageSource : NullableIdBase {
    /**
     * Selects the branch in fetchPage and onPageLoaded: 0 model sync, 1 warehouses, 2 stocks, any
     * other value products.
     */
    private val kind : Int
    private val source : Any
    /**
     * Public, so the object the caller handed in can be read back after loading; the second
     * constructor leaves it null until a page brings an updatedAt.
     */
    var state : Any? = null
    /**
     * The JSON filter for kinds other than 0; for kind 0 it is the token, which only decides
     * whether the last date is persisted.
     */
    private val key : Any?
    private val target : Any

    /**
     * The caller's keys object becomes state, so it must already have the type onPageLoaded
     * expects for the given type value.
     */
    constructor(worker: StockSyncWorker, keys : Any, lastDateFilter : JsonObject, service : BusinessDataService, type : Int) : super(null) {
        kind = type
        source = worker
        state = keys
        key = lastDateFilter
        target = service
    }

    /**
     * Fixes kind 0; the same params object is reused and mutated for every page.
     */
    constructor(pageSize : Int?, sync : ModelSync, token : String?, params : PagingParams) : super(pageSize) {
        kind = 0
        target = sync
        key = token;
        source = params
    }

    override fun fetchPage(limit: Int, skip: Int): Call<*> {
        val key = this.key
        val serv = this.target
        when (this.kind) {
            0 -> {
                val par = this.source as PagingParams
                // These writes replace the previous page's values, since the params object is
                // shared across calls.
                par.limit = limit
                par.skip = skip
                val syncModel = serv as ModelSync
                return syncModel.buildRequest(par)!!
            }

            1 -> {
                val wParams = key as JsonObject
                // addProperty overwrites the skip and limit of the previous page, so the one
                // filter object serves every request.
                wParams.addProperty("skip", skip)
                wParams.addProperty("limit", limit)
                return (serv as BusinessDataService).filterWarehouses(wParams)
            }
            2 -> {
                val pParams = key as JsonObject
                pParams.addProperty("skip", skip)
                pParams.addProperty("limit", limit)
                return (serv as BusinessDataService).filterStocks(pParams)
            }
            else -> {
                // Every kind other than 0, 1 and 2 lands here and queries products.
                val sParams = key as JsonObject
                sParams.addProperty("skip", skip)
                sParams.addProperty("limit", limit)
                return (serv as BusinessDataService).filterProducts(sParams)
            }
        }
    }

    override fun onPageLoaded(skip: Int, total: Int, newItems: ArrayList<JsonObject>) {
        when (this.kind) {
            0 -> {
                val ids_to_delete = ArrayList<String>()
                val syncModel = target as ModelSync
                // Handle deleted items
                for (o in newItems as ArrayList<JsonObject>) {
                // Archived or deleted items are collected for removal only when remote is enabled;
                // otherwise they go to onResponse like any other item.
                if(syncModel.isRemoteEnabled() && (ApiDataHelper.optBoolean(o, "isArchived", false) || ApiDataHelper.optBoolean(
                        o,
                        "isDeleted",
                        false
                    ))){
                        var id :String? = null
                        try {
                            // A missing, null or non-string _id leaves id null and the item is
                            // skipped.
                            id = o.get("_id")?.takeIf { it !is JsonNull }?.asString
                        } catch (ex : Exception) {}
                        id?.let { ids_to_delete.add(it) }
                }
                else {
                    syncModel.onResponse(o);
                }
                }
                if (ids_to_delete.size > 0) {
                    // The page's deleted ids go to onFailed in one batch, and only when there is
                    // at least one.
                    syncModel.onFailed(ids_to_delete)
                }
                var lastUpdatedAt : String? = null
                (newItems.lastOrNull() as JsonObject?)?.let {
                    try {
                        // Only the last item of the page supplies the date; if it has none, state
                        // keeps the previous page's value.
                        lastUpdatedAt = it.get("updatedAt")?.takeIf { it !is JsonNull }?.asString
                    } catch (ex : Exception) {}
                }
                if (lastUpdatedAt != null) {
                    this.state = lastUpdatedAt
                }
                // The date is persisted under the model key only for a non-null token and once
                // some page has produced a date.
                if (this.key != null && this.state != null) {
                    ConfigDao.setConfig(this.state as String, syncModel.getModelKey());
                }
                // Reports progress as items seen so far: skip 100 with 50 new items and total 150
                // gives 150 of 150.
                syncModel.onRangeChanged(skip + newItems.size, total);
            }
            1 -> { // warehouses
                for (i in 0 until newItems.size) {
                    val wareHouseFile = newItems[i] as JsonObject
                    // if warehouse has been deleted
                    if (ApiDataHelper.optBoolean(wareHouseFile, "isArchived", false) || ApiDataHelper.optBoolean(
                            wareHouseFile, "isDeleted", false)) {
                        var id : String? = null
                        try {
                            id = wareHouseFile.get("_id")?.takeIf { it !is JsonNull }?.asString
                        } catch (ex : Exception) {}
                        // Deletion needs a readable _id; without one the archived warehouse row
                        // stays.
                        if (!TextUtils.isEmpty(id)) {
                            val deleteSql = "warehouse_id = ?"
                            JobApplication.instance.database.writableDatabase.delete(
                                "WAREHOUSE", deleteSql, arrayOf(
                                    id!!
                                )
                            )
                        }
                    } else {
                        var updatedAt : String? = null
                        try {
                            updatedAt = wareHouseFile.get("updatedAt")?.takeIf { it !is JsonNull }?.asString
                        } catch (ex : Exception) {}
                        q0_2.o(updatedAt)

                        // Unlike the deleted branch, this read is unguarded, so a missing _id
                        // throws out of the whole load.
                        var houseId: String? = wareHouseFile.get("_id").asString
                        // update the stored warehouse if there is one, else create a new one
                        var wh:Warehouse? = null
                        if (!TextUtils.isEmpty(houseId)) {
                            // At most one row is read; a row that fails to load is logged and a
                            // new Warehouse is built instead.
                            JobApplication.instance.database.readableDatabase.query("WAREHOUSE", null,
                                "warehouse_id = ?", arrayOf(houseId.toString()), null, null, null,
                                "1"
                            ).use { cursor ->
                                if (cursor.moveToNext()) {
                                    wh = try {
                                        Warehouse().also { it.init(cursor) }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        AnalyticsTracker.logException(e)
                                        null
                                    }
                                }
                            }
                        }
                        if (wh == null) wh = Warehouse()

                        // Each listed field is overwritten from the JSON whether the warehouse is
                        // new or stored; a missing 'company' member throws.
                        wh!!.warehouseId = wareHouseFile.get("_id").asString
                        wh!!.name = ApiDataHelper.optString(wareHouseFile, "name")
                        wh!!.mobile = ApiDataHelper.optBoolean(wareHouseFile, "mobile")
                        wh!!.company = wareHouseFile.get("company").asString
                        wh!!.updatedAt = q0_2.o(ApiDataHelper.optString(wareHouseFile, "updatedAt"))
                        wh!!.createdAt = q0_2.o(ApiDataHelper.optString(wareHouseFile, "createdAt"))
                        val loc = ApiDataHelper.optElement(wareHouseFile, "location")
                        if (loc != null) {
                            // The location becomes the remoteId found for the location object's
                            // own _id.
                            wh!!.location = ApiDataHelper.findAddressById(
                                loc.asJsonObject,
                                loc.asJsonObject.get("_id").asString
                            ).remoteId
                        } else {
                            wh!!.location = null
                        }
                        // save the warehouse
                        Z3_2.m(wh!!)
                        (this.state as MutableList<Any?>).remove(wh!!.warehouseId)
                    }
                }
            }
            2 -> { // stocks
                for (i in 0 until newItems.size) {
                    // Each item has its own try, so one malformed stock is logged and the rest of
                    // the page still applies.
                    try {
                        val productFile = newItems[i] as JsonObject
                        if (ApiDataHelper.optBoolean(productFile, "isArchived", false) || ApiDataHelper.optBoolean(
                                productFile, "isDeleted", false)) {
                            val tid = try { productFile.get("_id")?.takeIf { it !is JsonNull }?.asString
                            } catch (ex : Exception) { null }
                            // delete this stock
                            if (!TextUtils.isEmpty(tid)) {
                                val deleteSql = "stock_id = ?"
                                JobApplication.instance.database.writableDatabase.delete(
                                    "STOCK", deleteSql, arrayOf(
                                        tid!!
                                    )
                                )
                            }
                        } else {
                            val item = Stock.fromJson(productFile)
                            // Only stocks with a product id and an update date count toward the
                            // map.
                            if (item != null && !TextUtils.isEmpty(item.productId) && item.updatedAt != null) {
                                val product_id = item.productId!!
                                val updateDate = Calendar.getInstance()
                                updateDate.time = item.updatedAt
                                val modifiableMap = this.state as HashMap<String, Date>
                                // keep the latest date per product
                                val date = modifiableMap[product_id]
                                // The map keeps the latest date per product: t1 then a later t2
                                // stores t2, while an earlier t2 leaves t1.
                                if (date == null || updateDate.time.after(date)) modifiableMap[product_id] = item.updatedAt!!
                            }
                        }
                    } catch (e: Exception) {
                        // report and go on with the next item
                        AnalyticsTracker.logException(e)
                    }
                }
            }
            else -> { // products
                for (i in 0 until newItems.size) {
                    val caseFile = newItems[i] as JsonObject
                    // Product.fromJson runs outside the try, so a failure there ends the load
                    // rather than skipping the item.
                    val role = Product.fromJson(caseFile)
                    try {
                        val updateDate = if (role.updatedAt != null) Calendar.getInstance().also { it.time = role.updatedAt } else null
                        // state must be an array with at least one slot; slot 0 holds the latest
                        // date seen.
                        val modifiableMap = this.state as Array<Date?>
                        // keep the latest date
                        if (modifiableMap[0] == null || updateDate == null
                            || updateDate.time.after(modifiableMap[0]!!)
                        ) modifiableMap[0] = role.updatedAt
                    } catch (e: Exception) {
                        // report and go on with the next item
                        AnalyticsTracker.logException(e)
                    }
                }
            }
        }
    }
}
