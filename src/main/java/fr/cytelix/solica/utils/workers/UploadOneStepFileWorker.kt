/*
 * Uploads one locally stored step file of an intervention as a multipart attachment from a
 * WorkManager job. The worker's input gives an intervention id, an optional status, and either a
 * step file name or a row id. doWork passes these to uploadStepFile, which first checks the
 * intervention and the file's upload state. It then sends the file with its result step, datetime
 * and mobile id, and stores the returned JSON as the file's attachment with state UPLOADED. Thrown
 * errors are turned into WorkManager results: a missing intervention or an invalid token ends the
 * job, and other errors are retried while runAttemptCount is below 6.
 */
package fr.cytelix.solica.utils.workers

import account.Company
import android.content.Context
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
import fr.cytelix.solica.model.StepFile
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import fr.cytelix.utils.UploadState
import app.ui.ViewStringHelpers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class UploadOneStepFileWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {
    private val interventionId = inputData.getString("interventionId")
    /**
     * The "status" input is matched against Intervention.Status by its value string, and an
     * unknown or absent string gives null. The result is only used after a 400 error, when it is
     * passed to SessionApi.uploadFirstTimeIntervention.
     */
    private val status = inputData.getString("status")?.let { x -> Intervention.Status.values().find { it.value == x} } ?: kotlin.run { null }
    // Resolved from the step file name when one is given, otherwise taken from the "stepFileId" input
    private val stepFileId: Long? = if(inputData.getString("name").isNullOrEmpty().not()) JobApplication.instance.database.readableDatabase.query("STEP_FILE", null, "name = ?", arrayOf(inputData.getString("name")), null, null, null, "1").use {
        // Only the first matching row is read, because the query limit is "1". No row, or an
        // exception while building the StepFile, gives null, so stepFileId becomes 0.
        if(it.moveToNext()) {
            try {
                // The StepFile is created by reflection through its no-arg constructor and then
                // filled from the current cursor row by init.
                val instance = StepFile::class.java.getDeclaredConstructor().newInstance()
                instance.init(it)
                instance
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logException(e)
                null
            }
        } else null
    }?.rowId ?: 0L else inputData.getLong("stepFileId", 0)

    companion object {
        // The mobileId parameter receives the worker's stepFileId, which is a database row id. The
        // work runs synchronously, because the request is sent with a blocking execute.
        fun uploadStepFile(
            context: Context,
            company: Company,
            mobileId: Long?,
            interventionId: String?,
        ) {
            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
            // A missing intervention throws InterventionNotFoundException, and doWork reports that
            // as success so the job is not retried.
            if (intervention == null) {
                // Intervention n'existe plus
                throw InterventionNotFoundException(interventionId)
            }
            val b = intervention.isEditable
            // A non-editable intervention only produces a log message, and the job then ends as
            // success.
            if (!b) {
                ErrorLogger.logMessage("UploadOneStepFileWorker-uploadPicture: cannot update intervention")
                return
            }

            val stepFile = DatabaseQueries.findStepFileById(mobileId)
            if (stepFile == null) return
            // Only a file in the UPLOADING state is processed; any other state, or an unknown id,
            // returns without changes.
            if (UploadState.UPLOADING == stepFile.uploadState) {
                // For a file deleted while queued, one with no server attachment yet is passed to
                // Z3_2.d. One that already has an attachment is marked UPLOAD_FAILED and passed to
                // Z3_2.m.
                if (stepFile.isDeleted) {
                    if(stepFile.attachment == null) {
                        Z3_2.d(context, stepFile)
                    }
                    else {
                        stepFile.uploadState = UploadState.UPLOAD_FAILED
                        Z3_2.m(stepFile)
                    }
                    return
                }
                val file = stepFile.getFile(context)
                // A missing local file is treated as final: the file is marked UPLOAD_FAILED and
                // the method returns without throwing, so no retry follows.
                if (file == null || file.exists().not()) {
                    stepFile.uploadState = UploadState.UPLOAD_FAILED
                    Z3_2.m(stepFile)
                    ErrorLogger.logMessage("StepFile file not exists")
                    return
                }
                else {

                    ErrorLogger.logMessage("UploadOneStepFileWorker-uploadStepFile: trying to get result step : intervention id $interventionId order : ${stepFile.stepOrder}")
                    val step = DatabaseQueries.findResultStep(interventionId, stepFile.stepOrder)
                    // If no result step matches both the intervention id and stepOrder, the file
                    // gets UPLOAD_FAILED and also RecordStatus.FAILED.
                    if(step == null) {
                        stepFile.uploadState = UploadState.UPLOAD_FAILED
                        stepFile.status = RecordStatus.FAILED
                        Z3_2.m(stepFile)
                        ErrorLogger.logMessage("cannot find step with interventionid = $interventionId and order ${stepFile.stepOrder}")
                        return
                    }
                    // The record is read again and its file checked again. Failures here throw
                    // instead of returning, so doWork retries them.
                    val requestStepFile = DatabaseQueries.findStepFileById(mobileId) ?: throw java.lang.Exception("no stepFile object")
                    val requestFile = requestStepFile.getFile(context)
                    if(requestFile == null || requestFile.exists().not()) throw java.io.FileNotFoundException()

                    val api = ApiClientFactory.createSettingsApi(
                        context,
                        company.getSessionToken(AppModule.SOLI)
                    )

                    // This is called before mobileId is logged and sent, so whatever it sets on
                    // the record goes into the request.
                    requestStepFile.updateMobileId(context)

                    ErrorLogger.logMessage("StepFile-uploadStepFile: file StepFile = $requestFile")
                    ErrorLogger.logMessage("StepFile-uploadStepFile: step = ${step.toJson().toString()}")
                    ErrorLogger.logMessage("StepFile-uploadStepFile: datetime = ${requestStepFile.dateTime}")
                    ErrorLogger.logMessage("StepFile-uploadStepFile: mobileId = ${requestStepFile.mobileId}")
                    // The parts are the file under "files" with originalName and the record's type
                    // as media type, then the step JSON, the dateTime passed through q0_2.c, and
                    // the mobile id, each sent as an application/json part.
                    val call = api.uploadAttachment(
                        interventionId,
                        MultipartBody.Part.createFormData("files", requestStepFile.originalName, requestFile.asRequestBody(requestStepFile.type.toMediaTypeOrNull())),
                        ViewStringHelpers.buildRequest("application/json", step.toJson().toString(), "step", null),
                        ViewStringHelpers.buildRequest("application/json", q0_2.c(requestStepFile.dateTime), "datetime", null),
                        ViewStringHelpers.buildRequest("application/json", requestStepFile.mobileId, "mobileId", null)
                    )
                    val response = call.execute()

                    // A reply outside 2xx throws APIErrorException carrying the error body and
                    // HTTP code, which doWork inspects for 400 replies.
                    if (!response.raw().isSuccessful) {
                        val code = response.raw().code
                        val errorBody = response.errorBody()!!.string()
                        throw APIErrorException(errorBody, code)
                    }

                    // The body is parsed by N5_2.s and read as a JSON array, and only element 0 is
                    // used. An empty array throws, which doWork treats as a retryable error.
                    val jsonArray = N5_2.s(response.body()!!.string()).asJsonArray
                    val attachment = jsonArray[0]
                    if (attachment is JsonObject) {

                        // The record is fetched once more so that the attachment and UPLOADED
                        // state are set on the latest database copy. If that copy has gone, the
                        // reply is dropped.
                        val freshObject = DatabaseQueries.findStepFileById(mobileId)
                        if(freshObject != null) {
                            freshObject.attachment = JsonValue(attachment)
                            freshObject.uploadState = UploadState.UPLOADED
                            Z3_2.m(freshObject)
                        }
                    }
                }
            }
        }
    }

    override fun doWork(): Result {
        val id = interventionId
        val s = status

        // Without a user company, the job ends as success with nothing uploaded.
        val company = userCompany ?: return Result.success()

        try {
            uploadStepFile(applicationContext, company, stepFileId, id)
            return Result.success()
        } catch (e1: InterventionNotFoundException) {
            ErrorLogger.logException(e1)
            return Result.success()
        } catch (e2: InvalidTokenException) {
            ErrorLogger.logMessage("UploadOneStepFileWorker-doWork: invalid token, aborting update")
            ErrorLogger.logException(e2)
            return Result.success()
        } catch (throwable: Throwable) {
            ErrorLogger.logException(throwable)
            throwable.printStackTrace()

            // A 400 whose body contains BAD_STATUS or NO_TYPE_VERSION makes the worker call
            // SessionApi.uploadFirstTimeIntervention with the intervention id and input status.
            // This happens before the retry decision.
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
            // runAttemptCount starts at 0, so attempts 0 to 5 return retry. From count 6 the error
            // is dropped and success is returned, so a failure that keeps recurring is tried seven
            // times.
            return if (runAttemptCount < 6) Result.retry() else Result.success()
        }
    }
}
