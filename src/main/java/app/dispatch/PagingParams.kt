package app.dispatch

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * One page of a model sync request: the filter ("conditions"), the linked records to return
 * ("populate"), the sort order, the page ([skip], [limit]) and whether deleted and archived
 * records come too ("both") or not. Sent as a JSON body ([json]) or as query parameters
 * ([queryMap], JSON values written as text).
 */
class PagingParams(
    /** Given by the Java form of the call with defaults; it changes nothing here. */
    defaultsMask: Int = 0,
) {
    var filter: JsonObject? = null
    var projection: JsonElement? = null
    var sort: String? = null
    var deletedMode: String? = null
    var archivedMode: String? = null
    var limit: Int? = null
    var skip: Int? = null

    /** The request body. */
    val json: JsonObject
        get() = JsonObject().apply {
            filter?.let { add("conditions", it) }
            projection?.let { add("populate", it) }
            sort?.let { addProperty("sort", it) }
            limit?.let { addProperty("limit", it) }
            skip?.let { addProperty("skip", it) }
            deletedMode?.let { addProperty("deletedMode", it) }
            archivedMode?.let { addProperty("archivedMode", it) }
        }

    /** The request as query parameters. */
    val queryMap: Map<String, String>
        get() {
            val map = LinkedHashMap<String, String>()
            for ((key, value) in json.entrySet()) {
                map[key] = if (value.isJsonPrimitive) value.asString else value.toString()
            }
            return map
        }

    fun toQueryMap(): Map<String, String> = queryMap
}
