/*
 * Sends the pending file attachments of one intervention step to the server by merging them into
 * the step's remote record, and tracks progress in each record's RecordStatus.
 * uploadStepFileUpdate loads the result step and the step files still to sync and marks them
 * SAVING. It nests their JSON under data.<name> inside the step's JSON and posts it through
 * uploadStepChanges. On success every touched record becomes SAVED; any exception turns them DIRTY
 * and is rethrown. doWork runs this with the worker's input data and maps the outcome to a
 * WorkManager result, retrying on general errors.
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
import fr.cytelix.solica.model.StepFile
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.RecordStatus

class UploadStepFileUpdateWorker(context: Context, parameters: WorkerParameters) : UserCompanyWorker(context, parameters) {
    companion object {
        /**
         * Can be called without a worker instance. It returns early without any request when no
         * result step exists, or when no files are pending and the step is already SAVED. Every
         * exception is rethrown, so callers must handle failures.
         */
        @Throws(Exception::class)
        fun uploadStepFileUpdate(context: Context, company: Company, interventionId: String?, stepOrder: Int, name: String?) {
            AnalyticsTracker.logMessage("UploadStepFileUpdateWorker-uploadStepFileUpdate:  intervention = $interventionId step order = $stepOrder name = $name")
            val resultStep = DatabaseQueries.findResultStep(interventionId, stepOrder) ?: run {
                AnalyticsTracker.logMessage("UploadStepFileUpdateWorker-uploadStepFileUpdate: no result step found. Aborting update")
                return
            }

            // Holds only the files whose status was changed to SAVING here, so the catch block
            // resets exactly those and leaves untouched files alone.
            val newStepFileList = arrayListOf<StepFile>()

            try {
                // find StepFiles to sync and add them to request
                val stepFiles = DatabaseQueries.findStepFilesToSync(interventionId, stepOrder)
                val stepFilesArrayList = JsonArray()

                if (stepFiles.size > 0) {
                    // Each file gets its mobile id before toJson, so the payload carries that id.
                    for (i in stepFiles.indices) {
                        val stepFile = stepFiles[i]
                        stepFile.updateMobileId(context)
                        stepFile.status = RecordStatus.SAVING
                        newStepFileList.add(stepFile)

                        stepFilesArrayList.add(stepFile.toJson())
                        Z3_2.m(stepFile)
                    }
                } else if (resultStep.status == RecordStatus.SAVED) {
                    AnalyticsTracker.logMessage("UploadStepFileUpdateWorker-uploadStepFileUpdate: everything up to date")
                    return
                }

                // create object step
                val stepJson = resultStep.toJson()

                // create object data
                val dataJson = JsonObject()
                // Example: with name "photos" and two files, the final payload is {step: {...step
                // fields, data: {photos: [file1, file2]}}}.
                dataJson.add(name, stepFilesArrayList)

                // add media to step
                stepJson.add("data", dataJson)

                // create payload
                val payload = JsonObject()
                payload.add("step", stepJson)

                // The step is set to SAVING only after the payload is built, right before the
                // network call.
                resultStep.status = RecordStatus.SAVING
                Z3_2.m(resultStep)

                // Throws APIErrorException on a non-successful response, which jumps to the catch
                // block before anything is marked SAVED.
                uploadStepChanges(context, payload, company, interventionId)

                // mark objects as saved
                for (stepFile in newStepFileList) {
                    stepFile.status = RecordStatus.SAVED
                    Z3_2.m(stepFile)
                }
                resultStep.status = RecordStatus.SAVED
                Z3_2.m(resultStep)
            } catch (e: Exception) {
                // Files and step are set back to DIRTY so none stays in SAVING after a failure;
                // the exception is then rethrown so doWork can choose the result.
                AnalyticsTracker.logException(e)

                for (stepFile in newStepFileList) {
                    stepFile.status = RecordStatus.DIRTY
                    Z3_2.m(stepFile)
                }
                resultStep.status = RecordStatus.DIRTY
                Z3_2.m(resultStep)

                throw e
            }
        }

        /**
         * Posts the payload using the company's SOLI session. Any non-successful response becomes
         * an APIErrorException holding the error body (an empty string when there is none) and the
         * HTTP status code.
         */
        @Throws(APIErrorException::class)
        private fun uploadStepChanges(context: Context, payload: JsonObject, company: Company, interventionId: String?) {
            val response = ApiClientFactory.createApiWithSession(context, company.getSession(AppModule.SOLI))
                .mergeInterventionStep(interventionId, payload)
                .execute()

            if (!response.isSuccessful) {
                val error = response.errorBody()?.string() ?: ""
                AnalyticsTracker.logMessage("StepFile uploadStepChanges: cannot upload step $payload with error = $error")
                throw APIErrorException(error, response.code())
            }
        }
    }

    private val interventionId: String? = inputData.getString("interventionId")
    /**
     * Defaults to 0 when the input has no stepOrder, while interventionId and name stay null when
     * absent.
     */
    private val stepOrder: Int = inputData.getInt("stepOrder", 0)
    private val name: String? = inputData.getString("name")

    /**
     * Picks the enum constant whose value equals the input string. A missing or unknown string
     * gives null, which is passed as is to uploadFirstTimeIntervention.
     */
    private val status: Intervention.Status? = inputData.getString("status")?.let { value ->
        Intervention.Status.values().firstOrNull { it.value == value }
    }


    override fun doWork(): Result {
        // Without a user company the work ends as success and is not retried.
        val company = userCompany ?: return Result.success()
        AnalyticsTracker.logMessage("UploadStepFileUpdateWorker-onRun: start")
        return try {
            uploadStepFileUpdate(applicationContext, company, interventionId, stepOrder, name)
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

            // Example: errorCode 400 with a body containing "BAD_STATUS" or "NO_TYPE_VERSION" runs
            // uploadFirstTimeIntervention with the stored status before the retry, while a 500, or
            // a 400 with any other body, only retries.
            if(e is APIErrorException && e.errorCode == 400
                && e.errorBody != null && (e.errorBody.contains("BAD_STATUS")
                        || e.errorBody.contains("NO_TYPE_VERSION")) ) {
                SessionApi.uploadFirstTimeIntervention(
                    applicationContext, company, interventionId, status)
            }

            // Every other failure is retried, including those where uploadFirstTimeIntervention
            // was just called.
            Result.retry()
        }
    }
}
