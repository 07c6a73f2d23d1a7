package sync

import account.Company
import android.content.Context
import app.data2.ModelSync
import app.dispatch.PagingParams
import app.json.ApiDataHelper
import com.google.gson.JsonObject
import fluid.dao.FluidBritedexDao
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.solica.utils.service.BusinessDataService

/**
 * Syncs the CERFA forms (britedex, POST /fluid/fluids/filters) of one user into FLUID_BRITEDEX
 * with their leaks, manipulations and signs. A form still being filled in here (status
 * InProgress) keeps its local values.
 */
class CerfaFetcher(
    private val company: Company,
    private val employeeId: String,
    private val service: BusinessDataService,
    private val userId: Long,
    private val context: Context,
) : ModelSync() {

    /** Runs the sync; eventId is the progress event to report, null for none. */
    fun execute(eventId: Int?) = sync(eventId)

    override fun getModelKey(): String = "lastCerfasUpdatedAt.$userId.$employeeId"

    override fun buildRequest(pagingParams: PagingParams) = service.filterFluids(pagingParams.json)

    override fun onResponse(json: JsonObject) {
        val britedexId = ApiDataHelper.optString(json, "_id") ?: return
        val britedex = FluidBritedexDao.instance.findByRemoteIdForUser(britedexId, userId) as FluidBritedex?
            ?: FluidBritedex(userId)
        if (britedex.id != null && britedex.status == FluidBritedex.FluidBritedexStatus.InProgress) return
        britedex.populateFromJson(json)
        britedex.linkDetector(json)
        // The leaks, manipulations and signs point at the local row, so it is saved first.
        FluidBritedexDao.instance.saveRecord(britedex)
        britedex.populateLeaks(json)
        britedex.populateManipulationsWithJson(json)
        britedex.populateSigns(json)
    }

    /** After a full sync: drops the stored forms the server no longer returns. */
    override fun onFetched(changedIds: ArrayList<String>) {
        for (record in FluidBritedexDao.instance.allNotInListForUser(userId, changedIds)) {
            val britedex = record as FluidBritedex
            // Forms never sent have no server id and are kept.
            if (britedex.britedexId == null) continue
            FluidBritedexDao.instance.deleteBritedex(britedex, context)
        }
    }

    /** The deleted or archived forms of an incremental sync. */
    override fun onFailed(changedIds: ArrayList<String>) {
        for (record in FluidBritedexDao.instance.allWithIdsForUser(userId, changedIds)) {
            FluidBritedexDao.instance.deleteBritedex(record as FluidBritedex, context)
        }
    }
}
