/*
 * Holds a stock record as a row of the STOCK table, with init and save mapping the fields to
 * columns and save choosing insert or update by whether id is null. fromJson brings a server stock
 * object into that table. It looks up the local row by the server _id. If the stock is neither
 * archived nor deleted, it fills that row, or a new Stock, from the JSON. A nested buyPrice is
 * merged into BUY_PRICE the same way and linked through buyPriceId before the stock goes to Z3_2.m
 * and is returned. An archived or deleted stock instead sends its existing local row to Z3_2.c and
 * yields null.
 */
package fr.cytelix.solica.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.badge.AnalyticsTracker
import app.badge.SqlMigration
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.Date
import app.json.ApiDataHelper

class Stock : SqlMigration {
    var id: Long? = null
    /**
     * Server-side _id, matched against the stock_id column, and the only field used by equals and
     * hashCode.
     */
    var stockId: String? = null
    var quantity = 0.0
    var productId: String? = null
    var warehouseId: String? = null
    var buyPriceId: String? = null
    var companyId: String? = null
    var updatedAt: Date? = null
    var createdAt: Date? = null

    /**
     * Neither remark nor tag is read by init or written by save.
     */
    var remark: String? = null
    var tag: String? = null

    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        stockId = o_2.u(cursor, cursor.getColumnIndex("STOCK_ID"))
        quantity = o_2.l(cursor, cursor.getColumnIndex("QUANTITY"))
        productId = o_2.u(cursor, cursor.getColumnIndex("PRODUCT_ID"))
        warehouseId = o_2.u(cursor, cursor.getColumnIndex("WAREHOUSE_ID"))
        buyPriceId = o_2.u(cursor, cursor.getColumnIndex("BUY_PRICE_ID"))
        // The COMPANY column maps to companyId.
        companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY"))
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"))
        createdAt = o_2.k(cursor, cursor.getColumnIndex("CREATED_AT"))
    }

    override fun save(database: SQLiteDatabase) {
        val values = ContentValues()
        o_2.E(values, "STOCK_ID", stockId)
        values.put("QUANTITY", quantity)
        o_2.E(values, "PRODUCT_ID", productId)
        o_2.E(values, "WAREHOUSE_ID", warehouseId)
        o_2.E(values, "BUY_PRICE_ID", buyPriceId)
        o_2.E(values, "COMPANY", companyId)
        o_2.G(values, "UPDATED_AT", updatedAt)
        o_2.G(values, "CREATED_AT", createdAt)

        // As in the other models, the id returned by insert is kept so later saves update the same
        // row.
        if (id == null) {
            id = database.insert("STOCK", null, values)
        } else {
            database.update("STOCK", values, "id = ?", arrayOf(id.toString()))
        }
    }

    override fun delete(database: SQLiteDatabase) {
        database.delete("STOCK", "id = ?", arrayOf(id.toString()))
    }

    /**
     * Two stocks are equal when their stockId values match; row id, quantity and every other field
     * are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val stock = other as Stock
        return stockId!! == stock.stockId
    }

    override fun hashCode(): Int {
        return stockId!!.hashCode()
    }

    companion object {
        @JvmStatic
        fun fromJson(parsed: JsonObject): Stock? {
            // A missing or JSON-null updatedAt gives null, and so does any exception while reading
            // it as a string.
            val updatedAtStr = try {
                val element = parsed.get("updatedAt")
                if (element == null || element is JsonNull) null else element.asString
            } catch (e: Exception) {
                null
            }

            q0_2.o(updatedAtStr)
            // _id must be present; an empty id skips the lookup, so a new Stock is built.
            val id = parsed.get("_id").asString
            // At most one row is read, the first with this stock_id.
            val dbStock = if (TextUtils.isEmpty(id)) null else JobApplication.instance.database.readableDatabase.query("STOCK", null, "stock_id = ?", arrayOf(id), null, null, null, "1").use { cursor ->
                if (cursor.moveToNext()) {
                    try {
                        val item = Stock::class.java.getDeclaredConstructor().newInstance()
                        item.init(cursor)
                        return@use item
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.logException(e)
                        return@use null
                    }
                }
                null
            }

            // Both flags count as false when absent; either one set takes the removal branch.
            val isArchived = ApiDataHelper.optBoolean(parsed, "isArchived", false)
            val isDeleted = ApiDataHelper.optBoolean(parsed, "isDeleted", false)
            if (!isArchived && !isDeleted) {
                // Reusing the loaded row keeps its id, so the save updates that row rather than
                // adding a duplicate.
                val stock = dbStock ?: Stock()

                stock.stockId = parsed.get("_id").asString
                stock.quantity = ApiDataHelper.optDouble(parsed, "quantity", 0.0)
                stock.companyId = parsed.get("company").asString
                // Without a product object productId becomes null; otherwise it comes from
                // Product.fromJson on that object.
                stock.productId = ApiDataHelper.optObject(parsed, "product")?.let { Product.fromJson(it).productId }
                stock.warehouseId = ApiDataHelper.optString(parsed, "warehouse")

                val buyPrice = ApiDataHelper.optObject(parsed, "buyPrice")
                if (buyPrice != null) {
                    val buyUpdatedAtStr = try {
                        val element = buyPrice.get("updatedAt")
                        if (element == null || element is JsonNull) null else element.asString
                    } catch (e: Exception) {
                        null
                    }

                    q0_2.o(buyUpdatedAtStr)
                    val bid = buyPrice.get("_id").asString

                    // Same lookup as for the stock, against BUY_PRICE by buy_price_id, limited to
                    // one row.
                    val dbBuyPrice = if (TextUtils.isEmpty(bid)) null else JobApplication.instance.database.readableDatabase.query("BUY_PRICE", null, "buy_price_id = ?", arrayOf(bid), null, null, null, "1").use { cursor ->
                        if (cursor.moveToNext()) {
                            try {
                                val item = BuyPrice::class.java.getDeclaredConstructor().newInstance()
                                item.init(cursor)
                                return@use item
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AnalyticsTracker.logException(e)
                                return@use null
                            }
                        }
                        null
                    }

                    val buyPriceObj = dbBuyPrice ?: BuyPrice()
                    buyPriceObj.buyPriceId = buyPrice.get("_id").asString
                    buyPriceObj.productId = ApiDataHelper.optString(buyPrice, "product")
                    buyPriceObj.company = buyPrice.get("company").asString
                    // dealer stays null when the dealer object is absent or upsertEntity returns
                    // null.
                    buyPriceObj.dealer = ApiDataHelper.optObject(buyPrice, "dealer")?.let { EntityFactory.upsertEntity(it)?.entityId }
                    buyPriceObj.updatedAt = q0_2.o(ApiDataHelper.optString(buyPrice, "updatedAt"))
                    buyPriceObj.createdAt = q0_2.o(ApiDataHelper.optString(buyPrice, "createdAt"))
                    Z3_2.m(buyPriceObj)
                    // The link uses the server buy price id, not the local row id.
                    stock.buyPriceId = buyPriceObj.buyPriceId
                } else {
                    // A stock sent without buyPrice loses any earlier link.
                    stock.buyPriceId = null
                }

                stock.updatedAt = q0_2.o(ApiDataHelper.optString(parsed, "updatedAt"))
                stock.createdAt = q0_2.o(ApiDataHelper.optString(parsed, "createdAt"))
                Z3_2.m(stock)
                return stock
            } else if (dbStock != null) {
                Z3_2.c(dbStock)
            }
            // Null means the stock was archived or deleted; callers get a Stock only for a live
            // record.
            return null
        }
    }
}
