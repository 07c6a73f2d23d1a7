/*
 * Synchronises one kind of equipment reference data by overriding the ModelSync hooks, with the
 * all value choosing the kind in every method. Each kind keeps its own last-update key per user
 * and company, its own API call and its own DAO. onResponse upserts each returned object: it looks
 * the row up by its server id, creates one if none exists, copies the JSON into it and saves it.
 * onFetched passes the id list and company to the DAO's deleteNotInListForCompany, and onFailed
 * deletes the listed ids.
 */
package app.sync2

import android.text.TextUtils
import account.Company
import app.config.QueryParams
import app.dao.CustomFieldDao
import app.dao.EquipmentCategoryDao
import app.dao.EquipmentStatusRepository
import app.dao.EquipmentTypeDao
import app.data2.ModelSync
import app.dispatch.PagingParams
import app.json.ApiDataHelper
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.loka.model.CustomField
import fr.cytelix.loka.model.EquipmentCategory
import fr.cytelix.loka.model.EquipmentStatus
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.solica.utils.service.BusinessDataService
import retrofit2.Call
import java.util.ArrayList

/**
 * Syncs one kind of equipment reference data; [all] selects categories (0), statuses (1),
 * types (2) or custom fields (any other value).
 */
public class ReferenceDataSyncTask(
    public val userCompany: Company,
    public val apiService: BusinessDataService,
    public val all: Int
)
        : ModelSync() {
    public override fun getModelKey(): String =
        when (all) {
            // With userId 5 and companyId 9, kind 0 uses "lastUpdatedAtEquipmentCategories.5.9";
            // the other kinds differ only in the prefix.
            0 -> "lastUpdatedAtEquipmentCategories.${userCompany.userId}.${userCompany.companyId}"
            1 -> "lastUpdatedAtEquipmentStatuses.${userCompany.userId}.${userCompany.companyId}"
            2 -> "lastUpdatedAtEquipmentTypes.${userCompany.userId}.${userCompany.companyId}"
            else -> "lastUpdatedAtCustomFields.${userCompany.userId}.${userCompany.companyId}"
        }

    public override fun getParams(): QueryParams =
        when (all) {
            // Only types ask the server to populate files and image; every other kind keeps the
            // base parameters.
            2 -> QueryParams(
                filter = null,
                populate = "[{\"path\":\"files\"},{\"path\":\"image\"}]"
                    .let(N5_2::u)
            )

            else -> super.getParams()
        }

    /**
     * Every kind sends the paging parameters as a query map.
     */
    public override fun buildRequest(arguments: PagingParams): Call<*>? = when (all) {
        0 -> apiService.getEquipmentCategories(arguments.queryMap)
        1 -> apiService.getEquipmentStatuses(arguments.queryMap)
        2 -> apiService.getEquipmentTypes(arguments.queryMap)
        else -> apiService.getCustomFields(arguments.queryMap)
    }

    /**
     * The two trailing arguments are null for every kind.
     */
    public override fun onFetched(toDelete: ArrayList<String>) {
        when (all) {
            0 -> EquipmentCategoryDao
                .deleteNotInListForCompany(toDelete, userCompany.companyId, null, null)

            1 -> EquipmentStatusRepository
                .deleteNotInListForCompany(toDelete, userCompany.companyId, null, null)

            2 -> EquipmentTypeDao
                .deleteNotInListForCompany(toDelete, userCompany.companyId, null, null)

            else -> CustomFieldDao.deleteNotInListForCompany(toDelete, userCompany.companyId, null, null)
        }
    }

    public override fun onResponse(json: JsonObject) {
        when (all) {
            // TextUtils.isEmpty is true for null as well as for "", so the !! below runs only with
            // a non-empty id.
            0 -> ApiDataHelper.optString(json, "_id").let { remoteId ->
                if (!TextUtils.isEmpty(remoteId)) {
                    val category = EquipmentCategoryDao.findByRemoteId(remoteId!!) as EquipmentCategory?
                        ?: EquipmentCategory().apply { enabled = true }

                    category.apply {
                        categoryId = json["_id"].asString
                        companyId = ApiDataHelper.optString(json, "company")
                        label = ApiDataHelper.optString(json, "label")
                        // The masks are stored as the raw JSON text of the value, and an absent
                        // key leaves them null.
                        equipmentMask = json["equipmentMask"]?.toString()
                        equipmentTypeMask = json["equipmentTypeMask"]?.toString()
                        // Missing archive and delete flags default to false.
                        isArchived = ApiDataHelper.optBoolean(json, "isArchived", false)
                        isDeleted = ApiDataHelper.optBoolean(json, "isDeleted", false)
                        EquipmentCategoryDao.save(this)
                    }
                }
            }

            1 -> ApiDataHelper.optString(json, "_id").let { remoteId ->
                if (!TextUtils.isEmpty(remoteId)) {
                    val entity = EquipmentStatusRepository.findByRemoteId(remoteId!!) as EquipmentStatus?
                        ?: EquipmentStatus()
                    entity.apply {
                        statusId = ApiDataHelper.optString(json, "_id")
                        companyId = ApiDataHelper.optString(json, "company")
                        name = ApiDataHelper.optString(json, "name")
                        isArchived = ApiDataHelper.optBoolean(json, "isArchived", false)
                        isDeleted = ApiDataHelper.optBoolean(json, "isDeleted", false)
                        EquipmentStatusRepository.save(this)
                    }
                }
            }

            // Types and custom fields read _id directly: a JSON null counts as absent, and any
            // exception from getAsString, such as an object or array value, becomes null, so the
            // item is skipped.
            2 -> try {
                (json["_id"]?.takeUnless { it is JsonNull }?.getAsString())
            } catch (ignored: Exception) {
                null
            }.let { remoteId ->
                if (!TextUtils.isEmpty(remoteId)) {
                    val entity = EquipmentTypeDao.findByRemoteId(remoteId!!) as EquipmentType?
                        ?: EquipmentType()
                    entity.apply {
                        // The entity fills itself from the whole JSON object and is then saved,
                        // whether it was found or newly created.
                        fromJson(json)
                        EquipmentTypeDao.save(this)
                    }
                }
            }

            else -> try {
                json["_id"]?.takeUnless { it is JsonNull }?.getAsString()
            } catch (ignored: Exception) {
                null
            }.let { remoteId ->
                if (!TextUtils.isEmpty(remoteId)) {
                    // Custom fields use the same lookup, fill and save path as types, but through
                    // CustomFieldDao.
                    val entity = CustomFieldDao.findByRemoteId(remoteId!!) as CustomField?
                        ?: CustomField()

                    entity.apply {
                        fromJson(json)
                        CustomFieldDao.save(this)
                    }
                }
            }
        }
    }

    /**
     * On failure the listed ids are removed through the DAO of whichever kind this task syncs.
     */
    public override fun onFailed(toDelete: ArrayList<String>) {
        when (all) {
            0 -> EquipmentCategoryDao.deleteWithIds(toDelete)
            1 -> EquipmentStatusRepository.deleteWithIds(toDelete)
            2 -> EquipmentTypeDao.deleteWithIds(toDelete)
            else -> CustomFieldDao.deleteWithIds(toDelete)
        }
    }
}
