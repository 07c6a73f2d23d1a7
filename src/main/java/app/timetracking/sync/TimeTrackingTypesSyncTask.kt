/*
 * Syncs a company's time-tracking types through ModelSync's paging. Requests go to
 * filterTimeTrackingAliasTypes, onResponse inserts or updates each returned object through
 * AliaTimeTrackingTypeDao, and the fetched or failed id lists drive deletions.
 */
package app.timetracking.sync

import app.data2.ModelSync
import app.dispatch.PagingParams
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonObject
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.TrackingTypeLookup
import fr.cytelix.alia.model.dao.AliaTimeTrackingTypeDao
import fr.cytelix.solica.utils.service.BusinessDataService
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.dao.UserRemoteElementDao
import app.json.ApiDataHelper

class TimeTrackingTypesSyncTask(
    private val companyId: Long,
    private val apiService: BusinessDataService
) : ModelSync() {

    override fun onFetched(list: ArrayList<String>) {
        AliaTimeTrackingTypeDao.instance.deleteNotInListClause(companyId, list)
    }

    override fun onFailed(list: ArrayList<String>) {
        AliaTimeTrackingTypeDao.instance.deleteWithIdsClause(companyId, list)
    }

    override fun buildRequest(parameters: PagingParams) = apiService
        .filterTimeTrackingAliasTypes(parameters.json)

    override fun getModelKey(): String {
        return "lastUpdatedAtTimeTrackingTypes.$companyId"
    }

    override fun onResponse(json: JsonObject) {
        val remoteId = ApiDataHelper.optString(json, "_id")

        // Objects without an _id are skipped, so nothing is saved for them.
        if(remoteId != null) {
            var type = AliaTimeTrackingTypeDao.instance.findByRemoteIdForUser(remoteId, companyId) as AliaTimeTrackingType?
            if(type == null) {
                type = AliaTimeTrackingType()
                type.label = ""
                type.userId = companyId
            }

            type.timeTrackingTypeId = ApiDataHelper.optString(json, "_id")
            type.companyId = ApiDataHelper.optString(json, "company")
            type.label = ApiDataHelper.optStringOrDefault("label", type.label, json)

            val localType = ApiDataHelper.optString(json, "type")

            // A missing type string sets the stored type to null instead of keeping the earlier
            // value.
            val value = localType?.let { TrackingTypeLookup.findTypeByLabel(it) }
            type.type = value
            // isDefault and isDurationIgnored keep their stored values when absent. isDeleted and
            // isArchived reset to false, so an update without those flags clears them.
            type.isDefault = ApiDataHelper.optBooleanOrDefault(json, "isDefault", type.isDefault)
            type.isDurationIgnored = ApiDataHelper.optBooleanOrDefault(json, "isDurationIgnored", type.isDurationIgnored)
            // customFields becomes null when the array is missing.
            type.customFields = ApiDataHelper.optArray(json, "customFields")?.let { JsonValue(it)}
            type.isDeleted = ApiDataHelper.optBooleanOrDefault(json, "isDeleted",false)
            type.isArchived  = ApiDataHelper.optBooleanOrDefault(json, "isArchived", false)
            type.createdAt  =q0_2.o(ApiDataHelper.optString(json, "createdAt"))
            type.updatedAt  = q0_2.o(ApiDataHelper.optString(json, "updatedAt"))

            AliaTimeTrackingTypeDao.instance.saveRecord(type)
        }
    }
}
