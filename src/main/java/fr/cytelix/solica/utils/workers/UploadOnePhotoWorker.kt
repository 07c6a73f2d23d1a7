/*
 * Runs as a WorkManager job that uploads one stored photo, with its step, position, time and
 * mobile id, as multipart form data for an intervention. doWork gets the user's company and calls
 * uploadPhoto. uploadPhoto checks the intervention, the record's state, its file and its result
 * step, compresses the file once, re-reads the record and sends the request synchronously. On
 * success the returned JSON and the UPLOADED state are written to the stored row. Records that
 * cannot be sent are marked UPLOAD_FAILED and the method returns, while thrown errors reach
 * doWork, which either ends the job or retries it.
 */
package fr.cytelix.solica.utils.workers

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import app.badge.SessionApi
import app.dao.DatabaseQueries
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.r0_2
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import account.Company
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.Photo
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.service.ApiClientFactory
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

class UploadOnePhotoWorker (context: Context, params: WorkerParameters) : UserCompanyWorker(context, params) {

    private val interventionId = inputData.getString("interventionId")
    /**
     * A missing "status" or one with no matching enum value leaves status null; it is only passed
     * on the 400 re-send path.
     */
    private val status = try {
        val statusString = inputData.getString("status")!!
        Intervention.Status.values().first { it.value == statusString }
    } catch (e: Exception) {
        null
    }
    /**
     * A String "photoId" is treated as a photo name and looked up, giving 0L when unmatched.
     * Otherwise the Long id is used, defaulting to 0L.
     */
    private val photoId =
        if (inputData.hasKeyWithValueOfType("photoId", String::class.java)) {
            DatabaseQueries.findPhotoByName(inputData.getString("photoId")!!)?.id ?: 0L
        } else {
            inputData.getLong("photoId", 0L)
        }
    override fun doWork(): Result {
        val report = interventionId
        val analyticsTracker = AnalyticsTracker
        // With no company the job ends as successful and is never retried.
        val c = userCompany ?: return Result.success()
        try {
            uploadPhoto(applicationContext,
                c,
                photoId,
                report)
        } catch (e: InterventionNotFoundException) {
            // A missing intervention or an invalid token ends the job as successful, so it is not
            // retried.
            AnalyticsTracker.logException(e)
            return Result.success()
        } catch (e: InvalidTokenException) {
            AnalyticsTracker.logMessage("UploadOneDrawingPhotoWorker-doWork: invalid token, aborting update")
            AnalyticsTracker.logException(e)
            return Result.success()
        } catch (e: Throwable) {
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            if (e is APIErrorException) {
                // A 400 whose body contains BAD_STATUS or NO_TYPE_VERSION calls
                // SessionApi.uploadFirstTimeIntervention with the parsed status before retrying.
                if (e.errorCode == 400 && e.errorBody != null && (e.errorBody.contains("BAD_STATUS") || e.errorBody.contains("NO_TYPE_VERSION"))) {
                    SessionApi.uploadFirstTimeIntervention(applicationContext, c, report, status)
                }
            }
            // Attempts 0 to 5 retry and attempt 6 returns success, giving at most seven runs.
            return if (runAttemptCount < 6) Result.retry() else Result.success()
        }

        return Result.success()
    }

    companion object {

        @Throws(Exception::class)
        fun uploadPhoto(context: Context, company: Company, photoId: Long, interventionId: String?) {
            // A null intervention throws InterventionNotFoundException, which doWork treats as
            // final.
            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
            if (intervention == null) {
                throw InterventionNotFoundException(interventionId)
            }
            val isNotEditable = !intervention.isEditable
            val analyticsTracker = AnalyticsTracker
            // A non-editable intervention returns normally and leaves the photo's state as it was.
            if (isNotEditable) {
                AnalyticsTracker.logMessage("UploadOnePhotoWorker-uploadPhoto: cannot update intervention")
                return
            }
            val photo = DatabaseQueries.findPhotoById(photoId)
            if (photo == null) {
                AnalyticsTracker.logMessage(
                    "uploadOnePhoto: cannot retrieve photo data from the db" +
                            " (photoId = " + photoId + " , interventionId = " + interventionId + ")"
                )
                return
            }
            // Only photos still in UPLOADING are processed.
            if (UploadState.UPLOADING != photo.uploadState) {
                return
            }
            if (photo.deleted) {
                // A deleted photo with no JSON has its file deleted by name under r0_2.d(context)
                // and is then passed to Z3_2.c. A deleted photo that has JSON is marked
                // UPLOAD_FAILED.
                if (photo.json == null) {

                    val photoFile = File(r0_2.d(context), photo.name)
                    if (photoFile.exists()) {
                        photoFile.delete()
                    }
                    Z3_2.c(photo)
                } else {
                    photo.uploadState = UploadState.UPLOAD_FAILED
                    Z3_2.m(photo)
                }
                return
            }
            val photoFile = photo.getFile(context)
            // A missing file here marks the photo UPLOAD_FAILED and returns without retry. A file
            // missing after the re-read below throws instead and is retried.
            if (photoFile == null || !photoFile.exists()) {
                photo.uploadState = UploadState.UPLOAD_FAILED
                Z3_2.m(photo)
                AnalyticsTracker.logMessage("Photo file not exists")
                return
            }
            // Compression runs only when compress is false, and the record goes to Z3_2.m only
            // when compressPhotoFile returns true.
            if (!photo.compress) {
                if (Photo.compressPhotoFile(context, photo, Z3_2.e(context, BaseTools.Pref.ResizePhoto))) {
                    Z3_2.m(photo)
                }
            }

            AnalyticsTracker.logMessage("UploadOnePhotoWorker-uploadPhoto: trying to get result step : intervention id " + interventionId + " order : " + photo.stepOrder)
            val resultStep = DatabaseQueries.findResultStep(interventionId, photo.stepOrder)
            // A missing result step marks the photo FAILED and UPLOAD_FAILED, and the method
            // returns normally, so doWork does not retry.
            if (resultStep == null) {
                photo.status = RecordStatus.FAILED
                photo.uploadState = UploadState.UPLOAD_FAILED
                Z3_2.m(photo)
                AnalyticsTracker.logMessage("cannot find step with interventionid = " + interventionId + " and order " + photo.stepOrder)
                return
            }

            // The row is read again just before sending; if it is gone, the generic exception is
            // retried by doWork.
            val latestPhoto = DatabaseQueries.findPhotoById(photoId)
                ?: throw java.lang.Exception("no photo object")
            val file = latestPhoto.getFile(context)
            if (file == null || !file.exists()) throw FileNotFoundException()
            val service =
                ApiClientFactory.createSettingsApi(context, company.getSession(AppModule.SOLI))
            // The mobileId is ensured on the re-read record so the mobileId part below uses it.
            latestPhoto.ensureMobileId(context)
            AnalyticsTracker.logMessage("Photo-uploadPhoto: file photo = $file")
            AnalyticsTracker.logMessage("Photo-uploadPhoto: step = " + resultStep.toJson().toString())
            AnalyticsTracker.logMessage("Photo-uploadPhoto: lat = " + latestPhoto.lat)
            AnalyticsTracker.logMessage("Photo-uploadPhoto: lon = " + latestPhoto.lon)
            AnalyticsTracker.logMessage("Photo-uploadPhoto: datetime = " + latestPhoto.datetime)
            AnalyticsTracker.logMessage("Photo-uploadPhoto: mobileId = " + latestPhoto.mobileId)
            val fileName = file.name
            val mediaType = latestPhoto.mimeType?.toMediaTypeOrNull()
            val body: RequestBody =
                file.asRequestBody(mediaType)

            val multipartBodyPart = MultipartBody.Part.createFormData("files", fileName, body)
            val rs = "application/json"
            val interv = "step"
            val lat = "lat"
            val lon = "lon"
            val times = "datetime"
            val mobillId = "mobileId"
            // Besides the "files" part, five parts are sent: step, lat, lon, datetime (the value
            // q0_2.c returns for the photo's datetime) and mobileId, each built with
            // "application/json".
            val call = service.uploadPhoto(
                interventionId,
                multipartBodyPart,
                ViewStringHelpers.buildRequest(rs, resultStep.toJson().toString(), interv, null),
                ViewStringHelpers.buildRequest(rs, latestPhoto.lat.toString(), lat, null),
                ViewStringHelpers.buildRequest(rs, latestPhoto.lon.toString(), lon, null),
                ViewStringHelpers.buildRequest(rs, q0_2.c(latestPhoto.datetime), times, null),
                ViewStringHelpers.buildRequest(rs, latestPhoto.mobileId, mobillId, null)
            )
            // execute() blocks until the response arrives; network errors propagate to doWork and
            // are retried.
            val response = call.execute()
            if (response.raw().isSuccessful) {
                val responseBody = response.body()!!
                // Only the first element of the parsed response array is used.
                val data: JsonElement = N5_2.s(responseBody.charStream()).asJsonArray[0]
                AnalyticsTracker.logMessage("UPLOAD PHOTO FINISHED " + file.name)
                // The JSON and the UPLOADED state go onto a freshly read row. If data is not a
                // JsonObject, the state stays UPLOADING.
                if (data is JsonObject) {
                    val latestDbPhoto = DatabaseQueries.findPhotoById(photoId)
                    if (latestDbPhoto != null) {
                        latestDbPhoto.json = JsonValue(data)
                        latestDbPhoto.uploadState = UploadState.UPLOADED
                        Z3_2.m(latestDbPhoto)
                    }
                }
            } else {
                // A non-success response throws APIErrorException with the HTTP code and error
                // body, which doWork checks for the 400 re-send case.
                val code = response.raw().code
                val errorBody = response.errorBody()!!.string()
                throw APIErrorException(errorBody, code)
            }
        }
    }
}
