/*
 * Runs as a WorkManager job that uploads one recorded audio file as multipart form data for an
 * intervention step. doWork gets the user's company and calls uploadAudio. uploadAudio checks the
 * stored record, its file and its result step, then re-reads the record and builds the duration
 * text. It hands everything to uploadAudioFile, which sends the request synchronously and marks
 * the record UPLOADED with the returned JSON. Records that cannot be sent are marked UPLOAD_FAILED
 * and the method returns normally. Missing data or server errors throw instead, and doWork turns
 * those throws into retries.
 */
package fr.cytelix.solica.utils.workers

import android.content.Context
import android.text.TextUtils
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import app.badge.SessionApi
import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import account.Company
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Audio
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.service.UploadApi
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import fr.cytelix.utils.UploadState
import java.io.File
import java.io.FileNotFoundException
import app.ui.ViewStringHelpers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull

class UploadOneAudioWorker(context: Context, params: WorkerParameters) :
    UserCompanyWorker(context, params) {

    private val interventionId = inputData.getString("interventionId")
    /**
     * Any failure to read or match "status" leaves it null; it is only used for the re-send after
     * a 400 error.
     */
    private val status = try {
        val statusString = inputData.getString("status")!!
        Intervention.Status.values().first { it.value == statusString }
    } catch (e: Exception) {
        null
    }
    /**
     * The "audioId" key may hold a String, which is looked up with findAudioByAudioId and gives 0L
     * when unmatched, or a Long database id, which is used directly.
     */
    private val audioId =
        if (inputData.hasKeyWithValueOfType("audioId", String::class.java)) {
            DatabaseQueries.findAudioByAudioId(inputData.getString("audioId")!!)?.id ?: 0L
        } else {
            inputData.getLong("audioId", 0L)
        }

    override fun doWork(): Result {
        val report = interventionId
        val analyticsTracker = AnalyticsTracker
        // With no company the job succeeds at once and is not retried.
        val c = userCompany ?: return Result.success()
        try {
            uploadAudio(
                applicationContext,
                c,
                audioId,
                report
            )

        } catch (e: InterventionNotFoundException) {
            // A missing intervention and an invalid token both end the job as successful, so
            // neither is retried.
            AnalyticsTracker.logException(e)
            return Result.success()
        } catch (e: InvalidTokenException) {
            AnalyticsTracker.logMessage("UploadOneAudioWorker-doWork: invalid token, aborting update")
            AnalyticsTracker.logException(e)
            return Result.success()
        } catch (e: Throwable) {
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            if (e is APIErrorException) {
                // A 400 response whose body contains BAD_STATUS or NO_TYPE_VERSION calls
                // SessionApi.uploadFirstTimeIntervention with the parsed status before the retry.
                if (e.errorCode == 400 && e.errorBody != null && (e.errorBody.contains("BAD_STATUS") || e.errorBody.contains("NO_TYPE_VERSION"))) {
                    SessionApi.uploadFirstTimeIntervention(applicationContext, c, report, status)
                }
            }
            // Attempts 0 to 5 retry, and attempt 6 gives up with success, so there are at most
            // seven runs.
            return if (runAttemptCount < 6) Result.retry() else Result.success()
        }

        return Result.success()
    }

    companion object {

        @Throws(Exception::class)
        fun uploadAudio(context: Context, company: Company, audioId: Long, interventionId: String?) {
            val analyticsTracker = AnalyticsTracker
            val audio = DatabaseQueries.findAudioById(audioId) ?: return
            // Only records still in UPLOADING are handled; any other state returns untouched.
            if (UploadState.UPLOADING != audio.uploadState) {
                return
            }
            if (audio.deleted) {
                // A deleted record with no JSON goes to Z3_2.d. A deleted record that has JSON is
                // marked UPLOAD_FAILED and passed to Z3_2.m.
                if (audio.json == null) {
                    Z3_2.d(context, audio)
                } else {
                    audio.uploadState = UploadState.UPLOAD_FAILED
                    Z3_2.m(audio)
                }
                return
            }
            val file = audio.getFile(context)
            if (file != null && file.exists()) {
                val resultStep = DatabaseQueries.findResultStep(interventionId, audio.stepOrder)
                // A missing result step marks the record FAILED and UPLOAD_FAILED, and the method
                // returns normally, so doWork does not retry.
                if (resultStep == null) {
                    audio.status = RecordStatus.FAILED
                    audio.uploadState = UploadState.UPLOAD_FAILED
                    Z3_2.m(audio)
                    AnalyticsTracker.logMessage(
                        "cannot find step with interventionid = " + interventionId + " and order " + audio.stepOrder
                    )
                    return
                }
                // The record is read again just before sending. If it has vanished, the generic
                // exception reaches doWork and is retried.
                val latestAudio = DatabaseQueries.findAudioById(audioId)
                    ?: throw java.lang.Exception("no audio object")
                val audioFile = latestAudio.getFile(context)
                // The file is checked again on the re-read record. A missing file throws
                // FileNotFoundException, which doWork retries, while the earlier check marked the
                // record failed without retrying.
                if (audioFile == null || !audioFile.exists()) throw FileNotFoundException()
                val service =
                    ApiClientFactory.createSettingsApi(context, company.getSession(AppModule.SOLI))
                // The checksum is computed on the re-read record before its mobileId is checked.
                latestAudio.computeChecksum(context)
                // An empty mobileId throws, so every retry hits the same exception until the
                // attempt limit ends the job.
                if (TextUtils.isEmpty(latestAudio.mobileId)) {
                    throw java.lang.Exception("cannot find mobile id for record " + latestAudio.toString())
                }

                val requestStep = resultStep.toJson()
                var duration = ""
                // If q0_2.f throws, the error is logged and the upload still goes ahead with an
                // empty duration string.
                try {
                    duration = q0_2.f(latestAudio.duration)
                } catch (e: java.lang.Exception) {
                    ErrorLogger.logError(analyticsTracker, e)
                }
                AnalyticsTracker.logMessage("Audio-uploadAudio: dateTime = " + latestAudio.dateTime)
                AnalyticsTracker.logMessage("Audio-uploadAudio: duration = $duration")
                AnalyticsTracker.logMessage("Audio-uploadAudio: audio = $audioFile")
                AnalyticsTracker.logMessage("Audio-uploadAudio: requestMobileId = " + latestAudio.mobileId)
                AnalyticsTracker.logMessage("Audio-uploadAudio: requestStep = " + requestStep.toString())

                uploadAudioFile(
                    context,
                    audioId,
                    interventionId,
                    service,
                    audioFile,
                    latestAudio,
                    requestStep,
                    duration
                )
            } else {
                audio.uploadState = UploadState.UPLOAD_FAILED
                Z3_2.m(audio)
                AnalyticsTracker.logMessage("Audio file not exists")
            }
        }

        /**
         * Sends the file as the "files" part plus four parts named step, duration, datetime and
         * mobileId, each built by ViewStringHelpers.buildRequest with "application/json". Success
         * writes the returned JSON onto the stored row, and failure throws for doWork to handle.
         */
        private fun uploadAudioFile(
            context: Context,
            audioId: Long?,
            interventionId: String?,
            service: UploadApi,
            audioFile: File,
            audio: Audio,
            requestStep: JsonElement,
            duration: String
        ) {
            val analyticsTracker = AnalyticsTracker
            val fileName = audioFile.name
            // A null mimeType gives a null media type for the file part.
            val mediaType = audio.mimeType?.toMediaTypeOrNull()
            val body: RequestBody = audioFile.asRequestBody(mediaType)
            val multipartBodyPart = MultipartBody.Part.createFormData("files", fileName, body)
            val rs = "application/json"
            val interv = "step"
            // The datetime part carries whatever q0_2.c returns for audio.dateTime.
            val dat = q0_2.c(audio.dateTime)
            val times = "datetime"
            val id = audio.mobileId
            val mobillId = "mobileId"
            val call = service.uploadAudio(
                interventionId,
                multipartBodyPart,
                ViewStringHelpers.buildRequest(rs, requestStep.toString(), interv, null),
                ViewStringHelpers.buildRequest(rs, duration, "duration", null),
                ViewStringHelpers.buildRequest(rs, dat, times, null),
                ViewStringHelpers.buildRequest(rs, id, mobillId, null)
            )
            // execute() blocks the worker thread until the response arrives; I/O errors propagate
            // to doWork and are retried.
            val response = call.execute()
            if (response.raw().isSuccessful) {
                val responseBody = response.body()!!
                // Only the first element of the parsed response array is kept.
                val data: JsonElement = N5_2.s(responseBody.charStream()).asJsonArray[0]
                AnalyticsTracker.logMessage("Audio-uploadAudio: audiofilename = " + audioFile.name)
                // The row is re-read so that the JSON and the UPLOADED state go onto the latest
                // stored record. If data is not a JsonObject, the state is left unchanged.
                if (data is JsonObject) {
                    val latestAudio = DatabaseQueries.findAudioById(audioId!!)
                    if (latestAudio != null) {
                        latestAudio.json = JsonValue(data)
                        latestAudio.uploadState = UploadState.UPLOADED
                        Z3_2.m(latestAudio)
                    }
                }
            } else {
                // A non-success response becomes APIErrorException carrying the body and HTTP code
                // that doWork's 400 check reads. The body is read with !!, so it must be present.
                val code = response.raw().code
                val errorBody = response.errorBody()!!.string()
                throw APIErrorException(errorBody, code)
            }
        }
    }
}
