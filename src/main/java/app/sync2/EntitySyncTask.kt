/*
 * Synchronises one of three server entity kinds by overriding the hooks of ModelSync. The private
 * constructor takes a kind number and a data object, and each public constructor fixes the pair:
 * equipments get a Context, clip arts a precomputed model key, and on-call types the list that
 * collects results. getModelKey, getParams and buildRequest describe the request. onResponse
 * handles each returned JSON object, and onFetched and onFailed delete local rows by id.
 * Equipments and clip arts are saved through their DAOs, while on-call types are never saved; only
 * the diagrams found on them are appended to the caller's list.
 */
package app.sync2

import android.content.Context
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import account.Company
import app.config.QueryParams
import app.data2.ModelSync
import app.dispatch.PagingParams
import app.json.ApiDataHelper
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonObject
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.dao.EquipmentDao
import fr.cytelix.loka.workers.DownloadEquipmentWorker
import fr.cytelix.solica.model.ClipArt
import fr.cytelix.solica.model.Type
import fr.cytelix.solica.model.dao.ClipArtDao
import fr.cytelix.solica.utils.service.BusinessDataService
import fr.cytelix.solica.worker.DownloadTypesWorker
import retrofit2.Call
import java.util.ArrayList

/**
 * Syncs equipments (0, [data] is a Context), clip arts (1, [data] is the model key)
 * or on-call types (2, [data] is the list that collects the results).
 */
public class EntitySyncTask private constructor(
    public val all: Int,
    public val userCompany: Company,
    public val apiService: BusinessDataService,
    public val data: Any
)
        : ModelSync() {

    /**
     * The list given here receives the diagrams added by onResponse.
     */
    public constructor(list: ArrayList<*>, apiService: BusinessDataService, userCompany: Company) :
            this(2, userCompany, apiService, list)

    /**
     * The clip-art key is built once at construction; with userId 5 and companyId 9 it reads
     * "lastUpdatedAtClipArt.5.9".
     */
    public constructor(userCompany: Company, apiService: BusinessDataService) :
            this(
                1,
                userCompany,
                apiService,
                "lastUpdatedAtClipArt.${userCompany.userId}.${userCompany.companyId}"
            )

    public constructor(userCompany: Company, apiService: BusinessDataService, context: Context) :
            this(0, userCompany, apiService, context)

    public override fun getModelKey(): String =
        when (all) {
            // Equipment keys are built on each call in the same user-and-company format. The
            // on-call key below is formed from the company id alone.
            0 -> "lastUpdatedAtEquipments.${userCompany.userId}.${userCompany.companyId}"
            1 -> data as String
            else -> ErrorLogger.concat("lastOnCallDate.", userCompany.companyId)
        }

    public override fun getParams(): QueryParams =
        when (all) {
            // The populate value asks for each equipment's type with its category, plus image,
            // provider, warehouse, files, current leasing and current location, several of them
            // with select lists. The text goes through N5_2::u before use.
            0 -> QueryParams(
                filter = null,
                populate =
                "[{\"path\":\"type\",\"populate\":{\"path\":\"category\"}},{\"path\":\"image\"},{\"path\":\"provider\",\"select\":\"_id address updatedAt label\"},{\"path\":\"warehouse\",\"select\":\"_id address company updatedAt label\",\"populate\":[{\"path\":\"address\"}]},{\"path\":\"files\"},{\"path\":\"currentLeasing\",\"select\":\"-equipments\",\"populate\":[{\"path\":\"files\"},{\"path\":\"billingEntity\",\"select\":\"_id address updatedAt label\"},{\"path\":\"shippingEntity\",\"select\":\" _id address updatedAt label\"}]},{\"path\":\"currentLocation\",\"select\":\"_id address updatedAt label\"}]"
                    .let(N5_2::u)
            )

            // On-call types are filtered with {"flags":"on-call"} and populated with the paths
            // DownloadTypesWorker uses.
            2 -> {
                JsonObject()
                    .apply { addProperty("flags", "on-call") }
                    .let {
                        QueryParams(it, DownloadTypesWorker.paths)
                    }
            }

            else -> super.getParams()
        }

    /**
     * Only the on-call kind returns false.
     */
    public override fun isRemoteEnabled(): Boolean =
        when (all) {
            2 -> false
            else -> true
        }

    /**
     * Equipments and on-call types send the paging parameters as a JSON body, while clip arts send
     * them as a query map.
     */
    public override fun buildRequest(parameters: PagingParams): Call<*>? = when (all) {
        0 -> apiService.filterEquipment(parameters.json)
        1 -> apiService.getCliparts(parameters.queryMap)
        else -> apiService.filterTypes(parameters.json)
    }

    /**
     * The on-call kind deletes nothing here, because its results exist only in the list.
     */
    public override fun onFetched(toDelete: ArrayList<String>) {
        when (all) {
            0 -> EquipmentDao.deleteNotInListForCompany(toDelete, userCompany.companyId, null, null)
            1 -> ClipArtDao.CLIP_ART_DAO.deleteNotInListForCompany(toDelete, userCompany.companyId, null, null)
        }
    }

    public override fun onRangeChanged(start: Int, end: Int) {
        when (all) {
            // 2131689518: plurals resource for the number of equipments
            0 -> (data as Context).resources
                .getQuantityString(2131689518, end - start, end - start)
                .let {
                    // The same message is passed as both text arguments of the broadcast.
                    DownloadEquipmentWorker.broadcastUpdate(data as Context, it, it)
                }
        }
    }

    public override fun onResponse(json: JsonObject) {
        val logger = AnalyticsTracker
        when (all) {
            // A parse failure is logged and swallowed, so the exception does not leave onResponse.
            0 -> try {
                Equipment.fromJson(json)
            } catch (exc: Exception) {
                ErrorLogger.logException(logger, exc)
            }

            // Objects without an _id are ignored. An existing clip art is updated in place,
            // otherwise a new one is created, and downloaded is reset to 0 either way before
            // saving.
            1 -> ApiDataHelper.optString(json, "_id")?.let { serverId ->
                (ClipArtDao.CLIP_ART_DAO.findByRemoteId(serverId) as ClipArt? ?: ClipArt()).apply {
                    clipArtId = ApiDataHelper.optString(json, "_id")
                    name = ApiDataHelper.optString(json, "name")
                    type = ApiDataHelper.optString(json, "type")
                    company = ApiDataHelper.optString(json, "company")
                    fileId = ApiDataHelper.optString(json, "file")
                    downloaded = 0
                    ClipArtDao.CLIP_ART_DAO.save(this)
                }
            }

            else -> try {
                // The parsed Type itself is not stored; only its diagrams go into the caller's
                // list.
                Type.fromJson(json).also { type ->
                    val results = data as MutableList<Any?>
                    val populate = DownloadTypesWorker.paths
                    results.addAll(
                        ApiDataHelper.findTypeDiagrams(type)
                    )
                }
            } catch (exc: Exception) {
                ErrorLogger.logException(logger, exc)
            }
        }
    }

    /**
     * On failure only equipments and clip arts delete the given ids; the on-call kind does
     * nothing.
     */
    public override fun onFailed(toDelete: ArrayList<String>) {
        when (all) {
            0 -> EquipmentDao.deleteWithIds(toDelete)
            1 -> ClipArtDao.CLIP_ART_DAO.deleteWithIds(toDelete)
        }
    }
}
