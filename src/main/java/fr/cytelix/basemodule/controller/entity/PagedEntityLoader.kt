/*
 * Page fetcher whose behaviour is chosen by kind. Kind 0 requests CRM entities with a string
 * payload and only reports progress to a callback. Any other kind requests special requests with a
 * JSON filter and stores each returned item. The untyped data and payload fields must match the
 * kind, or the casts throw ClassCastException.
 */
package fr.cytelix.basemodule.controller.entity

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonObject
import fr.cytelix.solica.model.SpecialRequest
import fr.cytelix.solica.utils.service.BusinessDataService
import okhttp3.ResponseBody
import app.data2.PagedFetcher
import app.dao.DatabaseQueries.Companion.findSpecialRequestByRequestId
import retrofit2.Call

class PagedEntityLoader(
    private val data: Any?,
    private val service: BusinessDataService,
    private val payload: Any?,
    private val kind: Int
) : PagedFetcher(null) {
    override fun fetchPage(page: Int, currentPagination: Int): Call<ResponseBody> =

        when (kind) {
            0 -> service.getCrmEntities(payload as String, page, currentPagination)
            else -> service.getSpecialRequests(
                (payload as JsonObject).toString(),
                page,
                currentPagination
            )
        }

    override fun onPageLoaded(
        page: Int,
        totalPages: Int,
        items: ArrayList<JsonObject>
    ) {
        when (kind) {
            // For kind 0, data is an optional (page, totalPages) callback, and a null data is
            // skipped.
            0 -> (data as ((Int, Int) -> Unit)?)?.invoke(page, totalPages)

            else -> {
                // Here data is the list that collects the ids of the stored special requests, in
                // page order.
                val requestIds = data as ArrayList<String?>
                for (json in items as ArrayList<JsonObject>)
                    json.get("_id").asString.let {
                        // Items with an empty _id are skipped. For the others, the local record
                        // with that id, or a new one if none exists, is updated from the JSON.
                        if (it.isNotEmpty()) {
                            (findSpecialRequestByRequestId(it) ?: SpecialRequest()).apply {
                                updateFromJson(json)
                                Z3_2.m(this)
                                requestIds.add(specialRequestId)
                            }
                        }
                    }
            }
        }
    }
}
