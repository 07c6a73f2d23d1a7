package app.sync2

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fr.cytelix.solica.utils.service.BusinessDataService

/**
 * Asks the server for the QR codes matching a selector (GET /cytelix/qrcodes with the selector as
 * the "conditions" query parameter) and gives back the records of the answer.
 */
class Dealer(val selector: JsonObject, val service: BusinessDataService) {

    /** Blocks until the answer arrives; a failed request throws with the error body text. */
    @Throws(Exception::class)
    fun fetch(): ArrayList<JsonObject> {
        val response = service.getQrcodes(mapOf("conditions" to selector.toString())).execute()
        if (!response.isSuccessful) {
            throw Exception(response.errorBody()?.string() ?: "qrcodes request failed: ${response.code()}")
        }
        val records = ArrayList<JsonObject>()
        val body = response.body() ?: return records
        val json = body.use { JsonParser.parseReader(it.charStream()) }
        if (json.isJsonArray) {
            for (element in json.asJsonArray) {
                if (element.isJsonObject) records.add(element.asJsonObject)
            }
        }
        return records
    }
}
