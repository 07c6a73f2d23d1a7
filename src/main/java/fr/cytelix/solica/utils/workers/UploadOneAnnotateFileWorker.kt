/*
 * Runs as a WorkManager job that uploads one stored annotate file for an intervention. The input
 * data gives the intervention id, a status value, and either a file name or a numeric file id.
 * doWork gets the user's company and passes these to the companion's uploadAnnotateFile, which
 * checks the intervention and the record before calling AnnotateFile.uploadFile. The exception
 * that comes back sets the worker result: a missing intervention or an invalid token ends the job,
 * and other failures are retried a limited number of times.
 */
package fr.cytelix.solica.utils.workers

import android.content.Context
import android.text.TextUtils
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import app.badge.SessionApi
import app.dao.DatabaseQueries
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import account.Company
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.AnnotateFile
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.utils.UploadState
import java.io.FileNotFoundException

class UploadOneAnnotateFileWorker(context: Context, params: WorkerParameters) : UserCompanyWorker(context, params) {

    private val interventionId = inputData.getString("interventionId")
    /**
     * Any failure leaves status null, for example a missing "status" key hitting the !! or no enum
     * entry whose value matches. It is only read when the intervention is re-sent after a 400
     * error.
     */
    private val status = try {
        val statusString = inputData.getString("status")!!
        Intervention.Status.values().first { it.value == statusString }
    } catch (e: Exception) {
        null
    }
    /**
     * A non-empty "name" takes priority over "annotateFileId". A name with no stored match gives
     * 0L, and so does a missing id.
     */
    private val annotateFileId =
        if (!TextUtils.isEmpty(inputData.getString("name"))) {
            DatabaseQueries.findAnnotateFileByName(inputData.getString("name")!!)?.id ?: 0L
        } else {
            inputData.getLong("annotateFileId", 0L)
        }

    override fun doWork(): Result {
        val analyticsTracker = AnalyticsTracker
        // With no company the job ends as successful without an upload attempt, so it is never
        // retried.
        val c = userCompany ?: return Result.success()
        try {
            uploadAnnotateFile(
                applicationContext,
                c,
                annotateFileId,
                interventionId
            )
        } catch (e: InterventionNotFoundException) {
            // A missing intervention is final: the job succeeds so WorkManager drops it instead of
            // retrying.
            AnalyticsTracker.logException(e)
            return Result.success()
        } catch (e: InvalidTokenException) {
            AnalyticsTracker.logMessage("UploadOneAnnotateFileWorker-doWork: invalid token, aborting update")
            AnalyticsTracker.logException(e)
            return Result.success()
        } catch (e: Throwable) {
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            if (e is APIErrorException) {
                // A 400 whose body mentions BAD_STATUS or NO_TYPE_VERSION calls
                // SessionApi.uploadFirstTimeIntervention with the parsed status, which may be
                // null, before the retry below.
                if (e.errorCode == 400 && e.errorBody != null && (e.errorBody.contains("BAD_STATUS") || e.errorBody.contains("NO_TYPE_VERSION"))) {
                    SessionApi.uploadFirstTimeIntervention(applicationContext, c, interventionId, status)
                }
            }
            // runAttemptCount starts at 0. Failures on attempts 0 to 5 are retried, and a failure
            // on attempt 6 ends the job as successful, so there are at most seven runs.
            return if (runAttemptCount < 6) Result.retry() else Result.success()
        }

        return Result.success()
    }

    companion object {

        @Throws(APIErrorException::class, InterventionNotFoundException::class, FileNotFoundException::class)
        fun uploadAnnotateFile(
            context: Context,
            company: Company,
            annotateFileId: Long,
            interventionId: String?
        ) {
            val analyticsTracker = AnalyticsTracker
            // A null result here becomes InterventionNotFoundException, which doWork treats as
            // final.
            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
            if (intervention == null) {
                throw InterventionNotFoundException(interventionId)
            }
            // A non-editable intervention returns normally and leaves the record's upload state
            // unchanged.
            if (!intervention.isEditable) {
                AnalyticsTracker.logMessage("UploadOneAnnotateFileWorker-uploadPicture: cannot update intervention")
                return
            }
            val annotateFile = DatabaseQueries.findAnnotateFileById(annotateFileId) ?: return
            // Only a record still marked UPLOADING is processed; any other state returns without
            // changes.
            if (UploadState.UPLOADING != annotateFile.uploadState) {
                return
            }
            if (annotateFile.deleted) {
                // A deleted record with no JSON goes to Z3_2.d. A deleted record that has JSON is
                // marked UPLOAD_FAILED and saved instead.
                if (annotateFile.json == null) {
                    Z3_2.d(context, annotateFile)
                } else {
                    annotateFile.uploadState = UploadState.UPLOAD_FAILED
                    DatabaseQueries.saveAnnotateFile(annotateFile)
                }
                return
            }
            if (TextUtils.isEmpty(annotateFile.name)) {
                return
            }
            // Any exception from uploadFile propagates to doWork, which decides between ending and
            // retrying.
            AnnotateFile.uploadFile(context, company, interventionId, annotateFile)
        }
    }
}
