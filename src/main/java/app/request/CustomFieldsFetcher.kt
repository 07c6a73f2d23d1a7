/*
 * Reads the custom field definitions through limit/skip requests of PAGE_SIZE rows and keeps only
 * the JSON object elements. It stops on a short page or once the rows read reach the X-Total-Count
 * header. A failed response throws and drops the fields already gathered.
 */
package app.request

import com.google.gson.JsonParser
import com.google.gson.JsonObject
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.BusinessDataService

/**
 * Reads every custom field definition of the company (GET /meta/customfields), page by page.
 */
class CustomFieldsFetcher(private val api: BusinessDataService) {

    @Throws(Exception::class)
    fun fetch(): List<JsonObject> {
        val fields = ArrayList<JsonObject>()
        var skip = 0
        while (true) {
            val response = api.getCustomFields(mapOf("limit" to PAGE_SIZE.toString(), "skip" to skip.toString())).execute()
            if (!response.isSuccessful) throw ResponseFailureException(response)
            val page = response.body()!!.use { JsonParser.parseReader(it.charStream()) }.asJsonArray
            page.forEach { if (it.isJsonObject) fields.add(it.asJsonObject) }
            val total = response.headers()["X-Total-Count"]?.toIntOrNull()
            // skip grows by the rows actually returned, so non-object elements still count. With a
            // total of 250, the skips are 100 and 200, then 250, which ends the loop.
            skip += page.size()
            // An empty page also ends the loop, since 0 < PAGE_SIZE.
            if (page.size() < PAGE_SIZE || (total != null && skip >= total)) return fields
        }
    }

    companion object {
        const val PAGE_SIZE = 100
    }
}
