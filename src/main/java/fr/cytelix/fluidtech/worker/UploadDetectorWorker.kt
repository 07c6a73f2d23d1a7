/*
 * Uploads or archives one fluid detector, chosen by the detectorID input, depending on the
 * isDelete and isCheck flags. In both modes the detector must exist locally with uploadState
 * UPLOADING; otherwise the worker ends with success and sends nothing. A normal upload creates the
 * equipment when it has no equipmentId and updates it otherwise. A delete archives the equipment
 * on the server and marks the record archived and deleted. Any unsuccessful response throws
 * ResponseFailureException out of doWork before the local record changes.
 */
package fr.cytelix.fluidtech.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.timetracking.sync.CompanyCallbackDispatcher
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.FluidtechEvents
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.UploadState

class UploadDetectorWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    /**
     * The input key is detectorID with a capital ID, and a missing key yields -1.
     */
    private val detectorId : Long = workerParams.inputData.getLong("detectorID", -1L)
    private val isCheck : Boolean = workerParams.inputData.getBoolean("isCheck", false)
    private val isDelete : Boolean = workerParams.inputData.getBoolean("isDelete", false)

    override fun doWork(): Result {
        val userCompany = userCompany ?: return Result.success()
        if (!isDelete) {
            val dao = FluidDetectorDao.instance
            val detector = dao.loadRecord(detectorId) as FluidDetector? ?: return Result.success()
            if (detector.uploadState == UploadState.UPLOADING) {
                // A check update sends only the customFields block with the fluid types and the
                // two check dates, and it needs both dates to be set. If either date is null, the
                // full detector JSON from fillJson is sent instead, even when isCheck is true.
                val json = if (isCheck && detector.nextCheckDate != null && detector.lastCheckDate != null) {
                    JsonObject().apply {
                        add("customFields", JsonObject().apply {
                            val jsonArray = JsonArray()
                            // Each fluid type contributes its code, so a detector with two types
                            // gives a two-element fluid-type array.
                            for (ft in detector.fluidTypes) {
                                jsonArray.add(ft.code)
                            }
                            add("fluid-type", jsonArray)
                            addProperty("fluid-date-du-prochain-co", q0_2.c(detector.nextCheckDate!!))
                            addProperty("fluid-date-du-dernier-co", q0_2.c(detector.lastCheckDate!!))
                        })
                    }
                } else {
                    detector.fillJson()
                }

                val apiService = ApiClientFactory.createApiWithSession(applicationContext, userCompany.getAuth(AppModule.FLUIDTECH))
                val body = if (detector.equipmentId.isNullOrEmpty()) {
                    apiService.createEquipmentQrcode(json).execute()
                } else {
                    apiService.updateEquipment(detector.equipmentId!!, json).execute()
                }
                if (!body.isSuccessful) {
                    throw ResponseFailureException(body)
                }

                // The record is saved as UPLOADED first, then filled from the response and saved
                // again, so whatever fillFromJson reads from the response is stored as well.
                detector.uploadState = UploadState.UPLOADED
                dao.saveRecord(detector)
                detector.fillFromJson(N5_2.s(body.body()!!.source()).asJsonObject)
                dao.saveRecord(detector)

                FluidtechEvents.detectors.dispatch(CompanyCallbackDispatcher(userCompany, 20))
            }
        }
        else {
            val dao = FluidDetectorDao.instance
            val detector = dao.loadRecord(detectorId) as FluidDetector? ?: return Result.success()
            if (detector.uploadState == UploadState.UPLOADING) {
                val equipmentId = detector.equipmentId
                // A detector with no equipmentId is left as it is, still UPLOADING, and no request
                // or event is sent.
                if (equipmentId != null) {
                    val service = ApiClientFactory.createApiWithSession(applicationContext, userCompany.getAuth(AppModule.FLUIDTECH))
                    val body = service.archiveEquipment(equipmentId).execute()
                    if (!body.isSuccessful) {
                        throw ResponseFailureException(body)
                    }

                    detector.uploadState = UploadState.UPLOADED
                    detector.isArchived = true
                    detector.isDeleted = true
                    dao.saveRecord(detector)

                    FluidtechEvents.detectors.dispatch(CompanyCallbackDispatcher(userCompany, 21))
                }
            }
        }
        return Result.success()
    }
}
