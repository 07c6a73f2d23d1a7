/*
 * Runs as a WorkManager job that uploads a drawing made on top of a stored photo. The drawing's
 * upload step comes from the original photo it belongs to. doWork rejects a non-positive id and
 * calls uploadDrawingPhoto with resetOnFailure false. uploadDrawingPhoto finds the drawing and its
 * original, compresses the file if needed, and passes the original's result step to
 * Photo.uploadDrawingPhoto. doWork maps the exceptions it gets back to ending or retrying the job,
 * in the same way as the other single-upload workers.
 */
package fr.cytelix.solica.utils.workers

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import app.badge.SessionApi
import app.dao.DatabaseQueries
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import account.Company
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.Photo
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.exceptions.PhotoNotUploadedException
import fr.cytelix.utils.RecordStatus
import fr.cytelix.utils.UploadState

class UploadOneDrawingPhotoWorker(context: Context, params: WorkerParameters) : UserCompanyWorker(context, params) {

    private val interventionId = inputData.getString("interventionId")
    private val status = try {
        val statusString = inputData.getString("status")!!
        Intervention.Status.values().first { it.value == statusString }
    } catch (e: Exception) {
        null
    }
    /**
     * Only a Long id is accepted here; there is no name-based lookup.
     */
    private val photoId =  inputData.getLong("photoId", 0L)
    override fun doWork(): Result {
        val report = interventionId
        val picture = photoId
        val c = userCompany ?: return Result.success()
        try {
            // A missing id reads as 0, and any id of 0 or less ends the job as successful without
            // an upload.
            if (picture <= 0) return Result.success()
            // resetOnFailure is false here, so a PhotoNotUploadedException does not mark the
            // record failed and is retried by the Throwable branch.
            uploadDrawingPhoto(applicationContext, c, picture, report, false)

        } catch (e: InterventionNotFoundException) {
            AnalyticsTracker.logException(e)
            return Result.success()
        } catch (e: InvalidTokenException) {
            // An invalid token ends the job without retrying.
            AnalyticsTracker.logException(e)
            return Result.success()
        } catch (e: Throwable) {
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            if (e is APIErrorException) {
                if (e.errorCode == 400 && e.errorBody != null && (e.errorBody.contains("BAD_STATUS") || e.errorBody.contains("NO_TYPE_VERSION"))) {
                    SessionApi.uploadFirstTimeIntervention(applicationContext, c, report, status)
                }
            }
            // Attempts 0 to 5 retry and attempt 6 stops with success.
            return if (runAttemptCount < 6) Result.retry() else Result.success()
        }

        return Result.success()
    }

    companion object {

        @Throws(Exception::class)
        fun uploadDrawingPhoto(
            context: Context,
            c: Company,
            photoId: Long,
            interventionId: String?,
            resetOnFailure: Boolean
        ) {

            // Unlike the other upload paths, the record's upload state is not checked before
            // processing.
            val drawingPhoto = DatabaseQueries.findPhotoById(photoId)
            val analyticsTracker = AnalyticsTracker
            if (drawingPhoto == null) {
                AnalyticsTracker.logMessage("UploadOneDrawingPhotoWorker-uploadDrawingPhoto: cannot get drawing")
                return
            }
            // The original is the photo whose drawing id equals this photo's id.
            val originalPhoto = DatabaseQueries.findPhotoByDrawingId(photoId)
            // With no usable original, the drawing is marked UPLOAD_FAILED and the method returns
            // normally, so the job is not retried.
            if (originalPhoto == null || originalPhoto.deleted) {
                AnalyticsTracker.logMessage("UploadOneDrawingPhotoWorker-uploadDrawingPhoto: cannot get original of drawing")
                drawingPhoto.uploadState = UploadState.UPLOAD_FAILED
                Z3_2.m(drawingPhoto)
                return
            }
            val file = drawingPhoto.getFile(context)
            try {
                // When the drawing file is missing, the original's photoDrawingId link is cleared
                // and both records go to Z3_2 without any upload.
                if (file == null || !file.exists()) {
                    originalPhoto.photoDrawingId = null
                    Z3_2.m(originalPhoto)
                    Z3_2.c(drawingPhoto)
                } else {
                    // Compression is attempted only once per record, and the drawing is passed to
                    // Z3_2.m only when compressPhotoFile returns true.
                    if (!drawingPhoto.compress && Photo.compressPhotoFile(context, drawingPhoto, Z3_2.e(context, BaseTools.Pref.ResizePhoto))) {
                        Z3_2.m(drawingPhoto)
                    }
                    // The step is looked up with the original photo's stepOrder, because the
                    // drawing is tied to that step.
                    val resultStep = DatabaseQueries.findResultStep(interventionId, originalPhoto.stepOrder)
                    if (resultStep == null) {
                        drawingPhoto.status = RecordStatus.FAILED
                        drawingPhoto.uploadState = UploadState.UPLOAD_FAILED
                        Z3_2.m(drawingPhoto)
                        AnalyticsTracker.logMessage(
                            "cannot find step with interventionid = " + interventionId + " and order " + originalPhoto.stepOrder
                        )
                        return
                    }
                    Photo.uploadDrawingPhoto(context, c, interventionId, photoId, resultStep)
                }
            } catch (e: PhotoNotUploadedException) {
                // When resetOnFailure is true, the freshly read row is marked FAILED and
                // UPLOAD_FAILED before the exception is rethrown to the caller.
                if (resetOnFailure) {
                    val finalPhoto = DatabaseQueries.findPhotoById(photoId)
                    if (finalPhoto != null) {
                        finalPhoto.status = RecordStatus.FAILED
                        finalPhoto.uploadState = UploadState.UPLOAD_FAILED
                        Z3_2.m(finalPhoto)
                    }
                }
                throw e
            }

        }
    }
}
