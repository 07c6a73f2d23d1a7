/*
 * Pushes one locally stored absence attachment to the server. For a deleted attachment it deletes
 * the remote file; otherwise it uploads the file when needed and links the stored file id to the
 * absence. The attachment row is loaded by the id in the input data, and the job acts only while
 * the row's uploadState is UPLOADING. It then sets the state to UPLOADED or UPLOAD_FAILED, or
 * removes the row after a successful remote delete. Every return is success, so WorkManager never
 * retries, and a failed attachment stays UPLOAD_FAILED.
 */
package fr.cytelix.alia.worker

import fr.cytelix.alia.model.AbsenceAttachment
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonObject
import app.badge.AnalyticsTracker
import app.dao2.AbsenceDao
import fr.cytelix.alia.model.dao.AbsenceAttachmentDao
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.UploadState
import java.io.FileNotFoundException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class UpdateAbsenceAttachmentWorker(
    context: Context,
    workerParams: WorkerParameters
) : UserCompanyWorker(context, workerParams) {

    /**
     * This defaults to 0 when the input data has no attachmentId.
     */
    private val attachmentId = workerParams.inputData.getLong("attachmentId", 0L)

    override fun doWork(): Result {
        val attachment = (AbsenceAttachmentDao.INSTANCE.loadRecord(attachmentId) as AbsenceAttachment?) ?: return Result.success()
        // Any state other than UPLOADING means the attachment is not waiting for this job, so it
        // is left untouched.
        if (UploadState.UPLOADING != attachment.uploadState) return Result.success()
        // Without a user company the upload cannot run, so the attachment is marked failed rather
        // than left in UPLOADING.
        val userCompany = userCompany ?: run {
            attachment.uploadState = UploadState.UPLOAD_FAILED
            AbsenceAttachmentDao.INSTANCE.saveRecord(attachment)
            return Result.success()
        }

        // If the parent absence row is gone, the attachment keeps its UPLOADING state.
        val absence = AbsenceDao.loadRecord(attachment.absenceId) ?: return Result.success()
        return try {
            if (attachment.deleted) {
                // A deleted attachment with no remote id (null or empty) has nothing to delete on
                // the server. The job returns and the row keeps its UPLOADING state.
                val s3Id = attachment.s3Id?.takeIf { it.isNotEmpty() } ?: return Result.success()
                val response = ApiClientFactory.createApiWithSession(applicationContext, userCompany.getSession(AppModule.ALIA))
                        .deleteAbsenceFile(absence.absenceId, s3Id)
                        .execute()
                // After a successful delete the local row is removed; otherwise the row is kept
                // and marked failed.
                if (response.raw().isSuccessful) {
                    AbsenceAttachmentDao.INSTANCE.deleteRecord(attachment)
                } else {
                    attachment.uploadState = UploadState.UPLOAD_FAILED
                    AbsenceAttachmentDao.INSTANCE.saveRecord(attachment)
                }
                return Result.success()
            }

            // The file is uploaded only when no remote id is stored yet. A later run after a
            // failed link call therefore reuses the earlier upload and goes straight to linking.
            if (attachment.s3Id.isNullOrEmpty()) {
                val attachmentFile = t0_2.k(applicationContext, attachment)
                        ?: throw NullPointerException("attachmentFile is null")
                if (!attachmentFile.exists()) throw FileNotFoundException("File does not exists: ${attachmentFile.absolutePath}")
                val f = ApiClientFactory.createUploaderApi(applicationContext, userCompany.getSession(AppModule.ALIA), null)
                // The multipart field is files, named after the attachment, with the attachment's
                // type as media type. A null or unparsable type gives a part with no content type.
                val response = f.uploadFile(
                            MultipartBody.Part.createFormData(
                                "files",
                                attachment.name,
                                attachmentFile.asRequestBody(attachment.type?.toMediaTypeOrNull())
                            )
                ).execute()
                if (!response.raw().isSuccessful) {
                    attachment.uploadState = UploadState.UPLOAD_FAILED
                    AbsenceAttachmentDao.INSTANCE.saveRecord(attachment)
                    return Result.success()
                }
                val body = N5_2.s(response.body()!!.string())
                // The remote id is the _id of the first element of the response array. It is saved
                // at once so it is kept even if the link call later fails.
                attachment.s3Id = body.asJsonArray[0].asJsonObject["_id"].asString
                AbsenceAttachmentDao.INSTANCE.saveRecord(attachment)

                // t0_2.k is called again now that s3Id is set. If it returns a different file, the
                // existing file is renamed to it.
                t0_2.k(applicationContext, attachment)?.let { v ->
                    if (v != attachmentFile) attachmentFile.renameTo(v)
                }
            }

            // The link request body carries only the remote file id.
            val body = JsonObject().apply {
                addProperty("_id", attachment.s3Id)
            }
            val apiResponse = ApiClientFactory.createApiWithSession(applicationContext, userCompany.getSession(AppModule.ALIA))
                    .uploadAbsenceFile(absence.absenceId, body)
                    .execute()
            if (!apiResponse.raw().isSuccessful) {
                attachment.uploadState = UploadState.UPLOAD_FAILED
            } else {
                attachment.uploadState = UploadState.UPLOADED
            }
            AbsenceAttachmentDao.INSTANCE.saveRecord(attachment)
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
            attachment.uploadState = UploadState.UPLOAD_FAILED
            AbsenceAttachmentDao.INSTANCE.saveRecord(attachment)
            Result.success()
        }
    }

}
