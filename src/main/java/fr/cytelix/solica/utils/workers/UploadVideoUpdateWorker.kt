/*
 * Sends the pending videos of one intervention step to the server by merging them into the step's
 * remote record, and keeps each record's RecordStatus in step with the upload. uploadVideoUpdate
 * loads the result step and the videos still to sync and marks them SAVING. It nests their JSON
 * under data.<name> inside the step's JSON and posts it through uploadVideoStepChanges. A
 * successful call moves the touched records to SAVED, and any exception turns them DIRTY before
 * being rethrown. doWork runs this with the worker's input data, ends as success for a missing
 * company, a missing intervention or an invalid token, and retries otherwise.
 */
package fr.cytelix.solica.utils.workers

import account.Company
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import app.badge.SessionApi
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.dao.DatabaseQueries
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.Video
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.RecordStatus

class UploadVideoUpdateWorker (context: Context, parameters: WorkerParameters) : UserCompanyWorker(context, parameters) {
    companion object {
        /**
         * Callable without a worker instance. It exits without a request when no result step
         * exists, or when no videos are pending and the step is already SAVED. Exceptions are
         * always rethrown after the records are reset.
         */
        @Throws(Exception::class)
        fun uploadVideoUpdate(context: Context, company: Company, interventionId: String?, stepOrder: Int, name: String?) {
            AnalyticsTracker.logMessage("UploadVideoUpdateWorker-uploadVideoUpdate:  intervention = $interventionId step order = $stepOrder name = $name")
            val resultStep = DatabaseQueries.findResultStep(interventionId, stepOrder) ?: run {
                AnalyticsTracker.logMessage("UploadVideoUpdateWorker-uploadVideoUpdate: no result step found. Aborting update")
                return
            }

            // Holds only the videos switched to SAVING in this run, so success and failure update
            // exactly those records.
            val newVideoFileList = arrayListOf<Video>()

            try {
                // find Videos to sync and add them to request
                val videos = DatabaseQueries.findVideosToSync(interventionId, stepOrder)
                val videosArrayList = JsonArray()

                if (videos.size > 0) {
                    for (i in videos.indices) {
                        val video = videos[i]
                        // ensureMobileId runs before toJson so the serialised video includes its
                        // mobile id.
                        video.ensureMobileId(context)
                        video.status = RecordStatus.SAVING
                        newVideoFileList.add(video)

                        videosArrayList.add(video.toJson())
                        Z3_2.m(video)
                    }
                } else if (resultStep.status == RecordStatus.SAVED) {
                    AnalyticsTracker.logMessage("UploadVideoUpdateWorker-onRun: everything up to date")
                    return
                }

                // create object step
                val stepJson = resultStep.toJson()

                // create object data
                val dataJson = JsonObject()
                // Example: name "videos" with one pending video yields {step: {...step fields,
                // data: {videos: [video1]}}}.
                dataJson.add(name, videosArrayList)

                // add media to step
                stepJson.add("data", dataJson)

                // create payload
                val payload = JsonObject()
                payload.add("step", stepJson)

                // The step is switched to SAVING only once the payload exists, just before the
                // request.
                resultStep.status = RecordStatus.SAVING
                Z3_2.m(resultStep)

                // A non-successful response throws here, so the SAVED updates below run only after
                // the server accepted the merge.
                uploadVideoStepChanges(context, payload, company, interventionId)

                for (index in newVideoFileList.indices) {
                    val video = newVideoFileList[index]
                    video.status = RecordStatus.SAVED
                    Z3_2.m(video)
                }
                resultStep.status = RecordStatus.SAVED
                Z3_2.m(resultStep)
            } catch (e: Exception) {
                // Videos and step return to DIRTY so nothing stays in SAVING after a failure;
                // rethrowing lets doWork choose between success and retry.
                AnalyticsTracker.logException(e)

                for (video in newVideoFileList) {
                    video.status = RecordStatus.DIRTY
                    Z3_2.m(video)
                }
                resultStep.status =RecordStatus.DIRTY
                Z3_2.m(resultStep)

                throw e
            }
        }

        /**
         * Uses the same merge endpoint as the step-file upload. A non-successful response is
         * turned into an APIErrorException with the error body (an empty string if missing) and
         * the HTTP code.
         */
        @Throws(APIErrorException::class)
        private fun uploadVideoStepChanges(context: Context, payload: JsonObject, company: Company, interventionId: String?) {
            val response = ApiClientFactory.createApiWithSession(context, company.getSession(AppModule.SOLI))
                .mergeInterventionStep(interventionId, payload)
                .execute()

            if (!response.isSuccessful) {
                val error = response.errorBody()?.string() ?: ""
                AnalyticsTracker.logMessage("Video uploadStepChanges: cannot upload step $payload with error = $error")
                throw APIErrorException(error, response.code())
            }
        }
    }

    private val interventionId: String? = inputData.getString("interventionId")
    /**
     * stepOrder falls back to 0 when absent; interventionId and name are null when absent.
     */
    private val stepOrder: Int = inputData.getInt("stepOrder", 0)
    private val name: String? = inputData.getString("name")

    /**
     * Resolves the input string to the matching Intervention.Status by its value, or to null when
     * it is missing or unmatched.
     */
    private val status: Intervention.Status? = inputData.getString("status")?.let { value ->
        Intervention.Status.values().firstOrNull { it.value == value }
    }

    override fun doWork(): Result {
        // No user company means nothing is sent and the work ends as success.
        val company = userCompany ?: return Result.success()
        AnalyticsTracker.logMessage("UploadVideoUpdateWorker-onRun: start")
        return try {
            uploadVideoUpdate(applicationContext, company, interventionId, stepOrder, name)
            Result.success()
        } catch (e: InterventionNotFoundException) {
            AnalyticsTracker.logException(e)
            Result.success()
        } catch (e: InvalidTokenException) {
            AnalyticsTracker.logMessage("UploadStepFileUpdateWorker-doWork: invalid token, aborting update")
            AnalyticsTracker.logException(e)
            Result.success()
        } catch (e: Throwable) {
            AnalyticsTracker.logException(e)
            e.printStackTrace()

            // Only a 400 whose body mentions BAD_STATUS or NO_TYPE_VERSION calls
            // uploadFirstTimeIntervention first. For example, a 409 or a 400 with another body
            // goes straight to retry.
            if(e is APIErrorException && e.errorCode == 400
                && e.errorBody != null && (e.errorBody.contains("BAD_STATUS")
                        || e.errorBody.contains("NO_TYPE_VERSION")) ) {
                SessionApi.uploadFirstTimeIntervention(
                    applicationContext, company, interventionId, status)
            }

            // All remaining failures are retried, whether or not the first-time upload ran.
            Result.retry()
        }
    }
}
