/*
 * Pulls every page of an endpoint by building one call per limit and skip through fetchPage,
 * running it synchronously and collecting the JSON array items; onPageLoaded sees each non-empty
 * page.
 */
package app.data2

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import kotlin.text.toIntOrNull

abstract class PagedFetcher(intPageSize: Int?) {
    /**
     * Null, zero or negative sizes fall back to 100.
     */
    private val pSize = (intPageSize?.takeIf { it > 0 } ?: 100)
    protected abstract fun fetchPage(limit:Int, skip:Int) : Call<*>
    protected open fun onPageLoaded(skip:Int, total:Int, newItems: ArrayList<JsonObject>) {
        //do nothing
    }
    fun loadAll(): ArrayList<JsonObject> {
        var skip = 0
        val lst = ArrayList<JsonObject>()
        do {
            val response = fetchPage(pSize, skip).execute()
            if(!response.raw().isSuccessful) {
                throw RuntimeException(response.errorBody()?.string() ?: "get load call failed")
            }
            // A missing or non-numeric X-Total-Count counts as 0, so the loop ends after one page;
            // with 250 and size 100, skip goes 0, 100, 200, 250.
            val total = response.raw().headers["X-Total-Count"]?.toIntOrNull() ?: 0;
            val arrData = N5_2.s((response.body()!! as ResponseBody).string()).asJsonArray;
            val newItems = ArrayList<JsonObject>(arrData.size())
            for (o in arrData) {
                newItems.add(o.asJsonObject)
            }
            // An empty page stops the loop even if the total promises more.
            if (newItems.isEmpty()) {
                break
            }
            lst.addAll(newItems)
            onPageLoaded(skip, total, newItems)
            skip += newItems.size
        } while (skip < total)
        return lst
    }
}
