/*
 * Uploads the recordings of one intervention. doWork calls uploadAllAudios, which selects the
 * intervention's AUDIO rows still UPLOADING and passes each id to uploadAudio. uploadAudio rereads
 * the row, sends the file as a multipart "files" part, and stores the first element of the
 * server's JSON array on the row as UPLOADED. A failed file leaves its row UPLOADING, so the work
 * is retried, and the filter skips rows already UPLOADED on the next run.
 */
package fr.cytelix.solica.utils.workers

import account.Company
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import app.dao.DatabaseQueries
import com.google.gson.JsonParser
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.model.Audio
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads the AUDIO rows of one on-call intervention that are in UPLOADING state, identified by
 * the "interventionId" input, like UploadOnCallVideoWorker does for videos.
 */
class UploadOnCallAudioWorker(context: Context, params: WorkerParameters) :
    UserCompanyWorker(context, params) {

    val interventionId: String? = inputData.getString("interventionId")

    override fun doWork(): Result {
        val company = userCompany ?: return Result.success()
        return try {
            // false means at least one file failed; only rows still UPLOADING are tried again.
            if (uploadAllAudios(applicationContext, company, interventionId)) Result.success() else Result.retry()
        } catch (e: InvalidTokenException) {
            // An invalid token ends the work without retry.
            AnalyticsTracker.logException(e)
            Result.success()
        } catch (e: Throwable) {
            // InterventionNotFoundException, rethrown by uploadAllAudios, also lands here and is
            // retried.
            AnalyticsTracker.logException(e)
            Result.retry()
        }
    }

    companion object {
        /**
         * Returns false if any single upload failed; the other audios are still tried.
         * InterventionNotFoundException and InvalidTokenException end the batch.
         */
        @JvmStatic
        @Throws(InvalidTokenException::class, InterventionNotFoundException::class)
        fun uploadAllAudios(context: Context, company: Company, interventionId: String?): Boolean {
            var ok = true
            val audios = DatabaseQueries.findAudiosByIntervention(interventionId)
                .filter { UploadState.UPLOADING == it.uploadState }
            for (audio in audios) {
                try {
                    uploadAudio(context, company, audio.id, interventionId)
                } catch (e: InterventionNotFoundException) {
                    throw e
                } catch (e: InvalidTokenException) {
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsTracker.logException(e)
                    ok = false
                }
            }
            return ok
        }

        /**
         * Rereads the row by id and returns quietly when it is gone or no longer UPLOADING.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun uploadAudio(context: Context, company: Company, audioId: Long?, interventionId: String?) {
            val db = JobApplication.instance!!.database!!.writableDatabase
            // A null id or a row no longer in the table is skipped without error.
            val audio = DatabaseQueries.findAudioById(audioId ?: return) ?: return
            // The state is checked again on the fresh row, since it may have changed after the
            // list was read.
            if (UploadState.UPLOADING != audio.uploadState) return
            // A deleted audio is never sent; one already on the server is marked UPLOAD_FAILED.
            if (audio.deleted) {
                // With no json, the row is removed outright.
                if (audio.json == null) audio.delete(db) else {
                    audio.uploadState = UploadState.UPLOAD_FAILED
                    audio.save(db)
                }
                return
            }
            val file = audio.getFile(context)
            // The row is marked UPLOAD_FAILED without throwing, so the batch still counts as ok
            // and the filter no longer selects this row.
            if (file == null || !file.exists()) {
                audio.uploadState = UploadState.UPLOAD_FAILED
                audio.save(db)
                AnalyticsTracker.logMessage("audio not found = " + audio.id)
                return
            }
            val api = ApiClientFactory.createUploaderApi(context, company.getAuth(AppModule.SOLI), audio.mimeType ?: "audio/aac")
            // With no mime type, the part carries no content type, while the uploader API falls
            // back to audio/aac.
            val part = MultipartBody.Part.createFormData("files", file.name, file.asRequestBody(audio.mimeType?.toMediaTypeOrNull()))
            AnalyticsTracker.logMessage("UploadOnCallAudioWorker: intervention id = $interventionId")
            val response = api.uploadFile(part).execute()
            // Throwing leaves the audio UPLOADING, so a later run retries it.
            if (!response.isSuccessful) throw Exception(response.errorBody()?.string())
            // An empty array or a null body throws here and, as a failed file, leaves the row
            // UPLOADING.
            val audioJson = JsonParser.parseString(response.body()!!.string()).asJsonArray[0]
            // The row is read again after the upload, so the result lands on its current columns;
            // if the row was removed meanwhile, the result is dropped.
            val latest = DatabaseQueries.findAudioById(audioId) ?: return
            latest.json = JsonValue(audioJson)
            latest.uploadState = UploadState.UPLOADED
            latest.save(db)
        }
    }
}
