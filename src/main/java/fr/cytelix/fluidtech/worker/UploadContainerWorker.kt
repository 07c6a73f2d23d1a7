/*
 * Pushes one locally stored fluid container to the server, chosen by the containerId input. Work
 * happens only when the record exists and its uploadState is UPLOADING; anything else ends with
 * success and no request. The container is created when it has no server containerId and updated
 * otherwise. A failed response throws ResponseFailureException out of doWork. On success the
 * record is saved as UPLOADED, refreshed from the response body and saved again, and then a
 * containers event with code 19 is dispatched.
 */
package fr.cytelix.fluidtech.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.timetracking.sync.CompanyCallbackDispatcher
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonObject
import fluid.dao.FluidContainerDao
import fr.cytelix.fluidtech.model.FluidContainer
import events.FluidtechEvents
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.UploadState

class UploadContainerWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    /**
     * The id is read from the raw key map with a safe cast, so a missing key or a value stored
     * with another type gives null and the worker does nothing.
     */
    private val containerId : Long? = workerParams.inputData.keyValueMap["containerId"] as? Long

    override fun doWork(): Result {
        val userCompany = userCompany ?: return Result.success()
        if (containerId == null) return Result.success()
        val context = applicationContext
        val dao = FluidContainerDao.instance
        val container = dao.loadRecord(containerId) as FluidContainer? ?: return Result.success()
        if (container.uploadState == UploadState.UPLOADING) {

            val jsonBody = JsonObject().apply {
                addProperty("name", container.name)
                addProperty("fluidNature", container.fluidNature)
                addProperty("provider", container.provider)
                addProperty("weight", container.weight)
                addProperty("volume", container.volume)
                addProperty("contentType", container.contentType?.code)
                addProperty("from", container.from?.code)
            }
            val service = ApiClientFactory.createApiWithSession(context, userCompany.getAuth(AppModule.FLUIDTECH))
            val body = if (container.containerId.isNullOrEmpty()) {
                service.createContainer(jsonBody)
            } else {
                service.updateContainer(container.containerId!!, jsonBody)
            }.execute()

            if (!body.isSuccessful) {
                throw ResponseFailureException(body)
            }

            // Because UPLOADED is saved before the response is read, the state change is stored
            // even if readJson or the second save then fails.
            container.uploadState = UploadState.UPLOADED
            dao.saveRecord(container)
            container.readJson(N5_2.s(body.body()!!.source()).asJsonObject)
            dao.saveRecord(container)


            FluidtechEvents.containers.dispatch(CompanyCallbackDispatcher(userCompany, 19))
        }
        return Result.success()
    }
}
