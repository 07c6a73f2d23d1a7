/*
 * Uploads one locally stored video of an intervention from a WorkManager job. The worker's input
 * gives the intervention id, an optional status, and a videoId that is either a video name or a
 * row id. doWork passes these to uploadVideo, which checks the video's upload state and local
 * file. It then sends the file with its result step, duration, datetime and mobile id, and stores
 * the returned JSON as videoJson with state UPLOADED. No intervention lookup or editability check
 * is made on this path. Thrown errors are logged and retried while runAttemptCount is below 6.
 */
package fr.cytelix.solica.utils.workers

import account.Company
import android.content.Context
import android.text.TextUtils
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonObject
import app.compat.ErrorLogger
import app.badge.SessionApi
import app.dao.DatabaseQueries
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import fr.cytelix.utils.UploadState
import app.ui.ViewStringHelpers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class UploadOneVideoWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {
    companion object {
        /**
         * The request is sent with a blocking execute. A video id that matches no record only logs
         * and returns, so doWork reports success.
         */
        fun uploadVideo(context: Context, company: Company, videoId: Long?, interventionId: String?) {
            val video = DatabaseQueries.findVideoById(videoId)
            if(video == null) {
                ErrorLogger.logMessage("UploadOneVideoWorker-uploadVideo: Can't retrieve video id = ${videoId}, interventionId = $interventionId")
                return
            }
            // Only a video in the UPLOADING state is processed; any other state returns without
            // changes.
            if(UploadState.UPLOADING == video.uploadState) {
                // For a deleted video, one with no videoJson from the server is passed to Z3_2.d.
                // One that already has videoJson is marked UPLOAD_FAILED and passed to Z3_2.m.
                if(video.deleted){
                    if(video.videoJson == null) Z3_2.d(context, video)
                    else {
                        video.uploadState = UploadState.UPLOAD_FAILED
                        Z3_2.m(video)
                    }
                }
                else {
                    val file = video.getFile(context)
                    // A missing local file marks the video UPLOAD_FAILED and does not throw, so no
                    // retry follows.
                    if(file == null || file.exists().not()){
                        video.uploadState = UploadState.UPLOAD_FAILED
                        Z3_2.m(video)
                        ErrorLogger.logMessage("Video file not exists")
                    }
                    else {

                        // The result step is found by intervention id and the video's stepOrder,
                        // and its JSON is sent as the "step" part.
                        val step = DatabaseQueries.findResultStep(interventionId, video.stepOrder)

                        if(step == null) {
                            ErrorLogger.logMessage("UploadOneVideoWorker-uploadVideo: No result step")

                            // Without a step, the video gets both RecordStatus.FAILED and
                            // UPLOAD_FAILED, and the job ends as success.
                            video.status = RecordStatus.FAILED
                            video.uploadState = UploadState.UPLOAD_FAILED
                            Z3_2.m(video)
                            ErrorLogger.logMessage("cannot find step with interventionid = $interventionId and order ${video.stepOrder}")
                            return
                        }
                        // A fresh copy of the video is read and its file checked again. Failures
                        // here throw, so doWork retries them.
                        val requestVideo = DatabaseQueries.findVideoById(videoId) ?: throw java.lang.Exception("no video object")
                        val requestFile = requestVideo.getFile(context)
                        if(requestFile == null || requestFile.exists().not()) throw java.io.FileNotFoundException()

                        val api = ApiClientFactory.createSettingsApi(
                            context,
                            company.getSessionToken(AppModule.SOLI)
                        )

                        // This must run before the check below. If mobileId is still empty
                        // afterwards, an exception is thrown, so the upload is retried rather than
                        // sent without one.
                        requestVideo.ensureMobileId(context)

                        if(TextUtils.isEmpty(requestVideo.mobileId)) throw java.lang.Exception("cannot find mobile id for record ${requestVideo.toString()}")
                        val requestStep = step.toJson()
                        // The duration is converted to Int and passed through q0_2.f. A null
                        // duration or any exception gives an empty string, and the upload still
                        // proceeds with that empty value.
                        val duration = try {
                            requestVideo.duration?.toInt()?.let { q0_2.f(it) } ?: ""
                        }
                        catch (e: Exception) {
                            ErrorLogger.logException(e)
                            ""
                        }
                        ErrorLogger.logMessage("Video-uploadVideo: dateTime = ${requestVideo.dateTime}")
                        ErrorLogger.logMessage("Video-uploadVideo: duration = $duration")
                        ErrorLogger.logMessage("Video-uploadVideo: video = ${requestFile}")
                        ErrorLogger.logMessage("Video-uploadVideo: requestMobileId = ${requestVideo.mobileId}")
                        ErrorLogger.logMessage("Video-uploadVideo: requestStep = ${requestStep.toString()}")
                        // The parts are the file under "files" with the video name and its
                        // mimeType, then the step JSON, the duration, the dateTime through q0_2.c,
                        // and the mobileId, each as an application/json part.
                        val call = api.uploadVideo(
                            interventionId,
                            MultipartBody.Part.createFormData("files", requestVideo.name, requestFile.asRequestBody(requestVideo.mimeType.toMediaTypeOrNull())),
                            ViewStringHelpers.buildRequest("application/json", requestStep.toString(), "step", null),
                            ViewStringHelpers.buildRequest("application/json", duration, "duration", null),
                            ViewStringHelpers.buildRequest("application/json", q0_2.c(requestVideo.dateTime), "datetime", null),
                            ViewStringHelpers.buildRequest("application/json", requestVideo.mobileId, "mobileId", null)
                        )
                        val response = call.execute()

                        // A reply outside 2xx throws APIErrorException with the error body and
                        // HTTP code.
                        if (!response.raw().isSuccessful) {
                            val code = response.raw().code
                            val errorBody = response.errorBody()!!.string()
                            throw APIErrorException(errorBody, code)
                        }

                        // The body is parsed by N5_2.s as an array, and only element 0 is used. If
                        // it is a JSON object, it is stored on a freshly read copy of the video;
                        // an empty array throws and leads to a retry.
                        val jsonArray = N5_2.s(response.body()!!.string()).asJsonArray
                        ErrorLogger.logMessage("Video-uploadVideo: videofilename = ${requestFile.name}")
                        val attachment = jsonArray[0]
                        if (attachment is JsonObject) {

                            val videoRequest = DatabaseQueries.findVideoById(videoId)
                            if(videoRequest != null) {
                                videoRequest.videoJson = JsonValue(attachment)
                                videoRequest.uploadState = UploadState.UPLOADED
                                Z3_2.m(videoRequest)
                            }
                        }
                    }
                }
            }
        }
    }

    private val interventionId = inputData.getString("interventionId")
    /**
     * An unknown or absent status string gives null. Status is used only in the 400 handling
     * below.
     */
    private val status = inputData.getString("status")?.let { x -> Intervention.Status.values().find { it.value == x } }
    // A string "videoId" is the video name, otherwise it is the video's row id
    private val videoId: Long? = if(inputData.hasKeyWithValueOfType("videoId", String::class.java)) DatabaseQueries.findVideoByName(inputData.getString("videoId"))?.id ?: 0L else inputData.getLong("videoId", 0)

    override fun doWork(): Result {

        val id = interventionId
        val s = status

        // Without a user company, the job ends as success and nothing is uploaded.
        val company = userCompany ?: return Result.success()

        return try {
            ErrorLogger.logMessage("UploadOneVideoWorker-oRun: start")
            uploadVideo(applicationContext, company, videoId, id)
            Result.success()
        } catch (e1: InterventionNotFoundException) {
            ErrorLogger.logException(e1)
            Result.success()
        } catch (e2: InvalidTokenException) {
            ErrorLogger.logMessage("UploadOneStepFileWorker-doWork: invalid token, aborting update")
            ErrorLogger.logException(e2)
            Result.success()
        } catch (throwable: Throwable) {
            ErrorLogger.logException(throwable)
            throwable.printStackTrace()

            // A 400 whose body mentions BAD_STATUS or NO_TYPE_VERSION first calls
            // SessionApi.uploadFirstTimeIntervention with the intervention id and input status.
            if (throwable is APIErrorException) {
                val e = throwable as APIErrorException?
                if (e!!.errorCode == 400 && e.errorBody != null) {
                    if (e.errorBody.contains("BAD_STATUS") || e.errorBody.contains("NO_TYPE_VERSION")) {
                        SessionApi.uploadFirstTimeIntervention(
                            applicationContext,
                            company,
                            id,
                            s
                        )
                    }
                }
            }
            // Attempts with runAttemptCount 0 to 5 retry. From 6 on, the error is dropped and the
            // job reports success.
            if (runAttemptCount < 6) Result.retry() else Result.success()
        }
    }
}
