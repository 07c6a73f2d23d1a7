/*
 * Fetches one page of filtered records by copying the base filters, adding limit and skip, and
 * sending them to the endpoint picked by endpointKind. Any kind other than 0 or 1, including the
 * secondary constructor's 2, goes to filterTypes.
 */
package app.timetracking.sync

import app.base.NullableIdBase
import com.google.gson.JsonObject
import fr.cytelix.solica.utils.service.BusinessDataService
import okhttp3.ResponseBody
import retrofit2.Call

class PagedApiRequest(private val apiService: BusinessDataService, private val filters: JsonObject, private val endpointKind: Int) : NullableIdBase(null) {

    constructor(filters: JsonObject, apiService: BusinessDataService) : this(apiService, filters, 2)

    override fun fetchPage(limit: Int, skip: Int): Call<ResponseBody> {
        // Copying keeps limit and skip out of the shared filters across pages; for example, limit
        // 50 and skip 100 go only into this copy.
        val json = filters.deepCopy()
        json.addProperty("limit", limit)
        json.addProperty("skip", skip)

        return when(endpointKind) {
            0 -> apiService.filterTimeTrackingAliases(json)
            1 -> apiService.filterSoliboxInterventions(json)
            else -> apiService.filterTypes(json)
        }
    }
}
