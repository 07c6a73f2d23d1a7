package sync

import account.Company
import app.data2.ModelSync
import app.dispatch.PagingParams
import app.json.ApiDataHelper
import com.google.gson.JsonObject
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.solica.utils.service.BusinessDataService
import fr.cytelix.utils.UploadState

/**
 * Syncs the leak detectors (the fluid equipment, POST /parkour/equipment/fluid/filters) of one
 * user into FLUID_DETECTOR. caller tells who runs it (1: the detector download, 2: the fluid
 * reference data download); both run the same sync.
 */
class DetectorSync(
    private val company: Company,
    private val service: BusinessDataService,
    private val userId: Long,
    private val caller: Int
) : ModelSync() {

    /** Runs the sync; eventId is the progress event to report, null for none. */
    fun execute(eventId: Int?) = sync(eventId)

    override fun getModelKey(): String = "lastFluidDetectorsUpdatedAt.$userId"

    override fun buildRequest(pagingParams: PagingParams) = service.filterFluidEquipment(pagingParams.json)

    /**
     * A detector changed here and not uploaded yet (UPLOAD_STATE other than UPLOADED) keeps its
     * local values.
     */
    override fun onResponse(json: JsonObject) {
        val equipmentId = ApiDataHelper.optString(json, "_id") ?: return
        val detector = FluidDetectorDao.instance.findByRemoteIdForUser(equipmentId, userId) as FluidDetector?
            ?: FluidDetector(userId)
        if (detector.id != null && detector.uploadState != UploadState.UPLOADED) return
        detector.fillFromJson(json)
        detector.uploadState = UploadState.UPLOADED
        FluidDetectorDao.instance.saveRecord(detector)
    }

    /** After a full sync: drops the stored detectors the server no longer returns. */
    override fun onFetched(changedIds: ArrayList<String>) {
        FluidDetectorDao.instance.deleteNotInListClause(userId, changedIds)
    }

    /** The deleted or archived detectors of an incremental sync. */
    override fun onFailed(changedIds: ArrayList<String>) {
        FluidDetectorDao.instance.deleteWithIdsClause(userId, changedIds)
    }
}
