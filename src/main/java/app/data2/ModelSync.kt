/*
 * Pulls one model's records from the server in pages, choosing between a full and an incremental
 * fetch. sync looks up the timestamp stored in ConfigDao under getModelKey(), builds the paging
 * filter from it and lets SyncPageSource load every page. Only after a full fetch are the ids
 * passed to onFetched and the fetcher's state saved under that key. Subclasses supply the key,
 * request building, response handling and callbacks.
 */
package app.data2

import app.config.QueryParams
import app.dispatch.PagingParams
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.solica.model.dao.ConfigDao
import retrofit2.Call

abstract class ModelSync {
    abstract fun getModelKey(): String
    abstract fun buildRequest(pagingParams: PagingParams): Call<*>?
    abstract fun onResponse(json: JsonObject)
    open fun getParams(): QueryParams = params

    @JvmField
    val params = QueryParams(null, null, 12)

    fun sync(eventId: Int?) {
        // An empty stored value counts as no value, so it forces a full fetch.
        val lastUpdate = ConfigDao.getConfigValue(getModelKey())?.takeIf {
            it.isNotEmpty()
        }
        val pagingParams = PagingParams(1).apply {
            projection = this@ModelSync.getParams().projection as JsonElement?
            sort = "updatedAt _id"
            // The filter is deep-copied so the added conditions never leak into the shared params
            // object.
            val query = (this@ModelSync.getParams().filter as JsonObject?)?.deepCopy() ?: JsonObject()
            // A full fetch keeps only records flagged neither deleted nor archived; an incremental
            // fetch instead filters on updatedAt being later than the stored value.
            if (lastUpdate == null) {
                query.addProperty("isDeleted", false)
                query.addProperty("isArchived", false)
            } else {
                val criteria = JsonObject().apply {
                    addProperty("\$gt", lastUpdate)
                }
                query.add("updatedAt", criteria)
                deletedMode = "both"
                archivedMode = "both"
            }
            filter = query
        }
        val fetcher = SyncPageSource(
            eventId,
            this,
            lastUpdate,
            pagingParams
        )
        val all = fetcher.loadAll()
        // Only a full sync reports the fetched ids and stores the sync state
        if (lastUpdate != null)
            return
        val modelIds = all.mapNotNull { jsonObject ->
            try {
                // Records with no _id, a JSON null _id or an _id that asString rejects are
                // skipped.
                jsonObject.get("_id")?.takeIf { it !is JsonNull }?.asString
            } catch (ex: Exception) {
                null
            }
        }
        onFetched(ArrayList(modelIds))
        (fetcher.state as String?)?.let {
            getModelKey()
            val key = getModelKey()
            ConfigDao.setConfig(it, key)
        }
    }

    abstract fun onFetched(changedIds: ArrayList<String>)
    abstract fun onFailed(changedIds: ArrayList<String>)
    open fun onRangeChanged(start: Int, end: Int) {

    }
    open fun isRemoteEnabled() = true
}
