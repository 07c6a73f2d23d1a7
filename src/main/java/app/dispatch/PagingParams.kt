package app.dispatch

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * One page request of a list sync: the conditions ([filter]), the linked records to return
 * ([projection], sent as "populate"), the [sort], whether deleted and archived records come too
 * ([deletedMode]/[archivedMode], e.g. "both"), and the page window ([limit], [skip]). It is sent
 * either as the JSON body of a POST .../filters ([json]) or as the query string of a GET
 * ([queryMap]); unset values are left out.
 */
class PagingParams(@JvmField val version: Int) {
    @JvmField
    var filter: JsonObject? = null

    @JvmField
    var projection: JsonElement? = null

    @JvmField
    var sort: String? = null

    @JvmField
    var deletedMode: String? = null

    @JvmField
    var archivedMode: String? = null

    @JvmField
    var limit: Int = 0

    @JvmField
    var skip: Int = 0

    /** The request body of a POST .../filters. */
    val json: JsonObject
        get() = JsonObject().apply {
            filter?.let { add("conditions", it) }
            projection?.let { add("populate", it) }
            sort?.let { addProperty("sort", it) }
            deletedMode?.let { addProperty("deleted", it) }
            archivedMode?.let { addProperty("archived", it) }
            addProperty("limit", limit)
            addProperty("skip", skip)
        }

    /** The query string of a GET; JSON values are sent as their JSON text. */
    val queryMap: Map<String, String>
        get() = LinkedHashMap<String, String>().apply {
            filter?.let { put("conditions", it.toString()) }
            projection?.let { put("populate", it.toString()) }
            sort?.let { put("sort", it) }
            deletedMode?.let { put("deleted", it) }
            archivedMode?.let { put("archived", it) }
            put("limit", limit.toString())
            put("skip", skip.toString())
        }

    fun toQueryMap(): Map<String, String> = queryMap
}
