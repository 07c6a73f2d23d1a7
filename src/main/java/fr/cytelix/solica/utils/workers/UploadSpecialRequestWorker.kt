/*
 * Uploads one locally stored special request to the server as background work, then copies the
 * server's version back into the local record. doWork loads the record using the id from the input
 * data and builds a JSON body from its question, the owning user's id and the intervention id. It
 * posts that body and writes the returned _id onto the record, clearing its upload state. A second
 * call fetches the new request by that id; if the call succeeds, the local row is updated from the
 * response. Finally two SpecialRequestCallback events are posted, with codes 2 and 3.
 */
package fr.cytelix.solica.utils.workers

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import events.EventBus
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import app.dao.DatabaseQueries
import app.request.SpecialRequestCallback
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.service.ApiClientFactory
import app.json.ApiDataHelper

class UploadSpecialRequestWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {
    /**
     * Defaults to -1 when the input data has no specialRequestId entry.
     */
    private val specialRequestId = workerParams.inputData.getLong("specialRequestId", -1)

    override fun doWork(): Result {
        // A missing record or missing user ends the work as success, so WorkManager does not retry
        // it.
        val specialRequest = DatabaseQueries.findSpecialRequestById(specialRequestId)
            ?: return Result.success()

        val owner = DatabaseQueries.findUserForCompany(userCompany)
            ?: return Result.success()

        val data = JsonObject().apply {
            addProperty("question", specialRequest.question)
            addProperty("technician", owner.userId)
            addProperty("intervention", specialRequest.interventionId)
        }

        // execute request
        var response = ApiClientFactory.createApiWithSession(applicationContext, userCompany!!.getSession(AppModule.SOLI))
            .createSpecialRequest(data)
            .execute()

        // create request failed
        if (!response.isSuccessful) {
            // Both failure paths flag the local request with markRequestUploadFailed before
            // returning failure, which stops WorkManager from retrying this work.
            ApiDataHelper.markRequestUploadFailed(specialRequestId)
            return Result.failure()
        }

        // parse json from body response
        val json = N5_2
            .s(response.body()!!.string())
            .asJsonObject

        // extract the created id, null when missing or unreadable
        val specialRequestIdFromPost: String? = try {
            // A missing _id, a JSON null, or a value that asString cannot read all end up as null
            // here and are handled as a failure below.
            val element: JsonElement? = json["_id"]
            if (element == null || element is JsonNull) null else element.asString
        } catch (e: Exception) {
            null
        }
        // An empty id is treated the same way as a missing one.
        if (specialRequestIdFromPost.isNullOrEmpty()) {
            // create request failed
            ApiDataHelper.markRequestUploadFailed(specialRequestId)
            return Result.failure()
        }

        // store remote id & reset upload state
        specialRequest.apply {
            this.specialRequestId = specialRequestIdFromPost
            this.uploadState = null
            Z3_2.m(this)
        }

        // execute request
        // refresh the local copy from the server response
        response = ApiClientFactory.createApiWithSession(applicationContext, userCompany.getSession(AppModule.SOLI))
            .getSpecialRequest(specialRequestIdFromPost)
            .execute()

        // A failed fetch is not treated as an error, because the record already holds the remote
        // id. The refreshed row is looked up again by that remote id rather than reusing
        // specialRequest.
        if (response.isSuccessful) {
            DatabaseQueries.findSpecialRequestByRequestId(specialRequestIdFromPost)?.apply {
                updateFromJson(N5_2
                    .s(response.body()!!.string())
                    .asJsonObject)
                Z3_2.m(this)
            }
        }

        // Both events carry the specialRequest instance changed above, not the row refreshed from
        // the fetch.
        EventBus.getInstance().bus.post(SpecialRequestCallback(specialRequest, 2))
        EventBus.getInstance().bus.post(SpecialRequestCallback(specialRequest, 3))
        return Result.success()
    }
}
