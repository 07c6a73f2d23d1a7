/*
 * Uploads one drawing of an intervention as a multipart request and records the server's reply as
 * step data, as a WorkManager job. uploadDrawing checks that the intervention is editable, then
 * reads the DRAWING row by id only while it is DIRTY or SAVING. It builds the file part, marks the
 * drawing SAVING and sends it together with the step JSON and the drawing's field. The first
 * element of the returned JSON array is stored on the drawing and passed to StepData.saveStepData,
 * and the drawing is marked SAVED. Any exception sets it back to DIRTY and is rethrown, and doWork
 * returns retry for up to six attempts, then failure.
 */
package fr.cytelix.solica.utils.workers

import account.Company
import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import logging.Logger
import app.badge.SessionApi.uploadFirstTimeIntervention
import app.dao.DatabaseQueries.Companion.findDrawingById
import app.dao.DatabaseQueries.Companion.findResultStep
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Drawing
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.model.dao.InterventionDao.findInterventionByIdIntervention
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory.createSettingsApi
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class UploadDrawingWorker(context: Context, parameters: WorkerParameters) :
    UserCompanyWorker(context, parameters) {

    private val interventionId = inputData.getString("interventionId")
    /**
     * Defaults to 0L when absent from the input data.
     */
    private val drawingId = inputData.getLong("drawingId", 0L)
    private val status = inputData.getString("status")
        ?.let { statusValue -> Intervention.Status.values().firstOrNull { it.value == statusValue } }

    companion object {
        @Throws(APIErrorException::class, InterventionNotFoundException::class)
        fun uploadDrawing(
            context: Context, user: Company, drawingId: Long, interventionId: String?) {

            // The existence check is inside the shared function, so InterventionNotFoundException
            // reaches doWork, which treats it as success.
            val intervention = findInterventionByIdIntervention(interventionId)
                ?: throw InterventionNotFoundException(interventionId)
            if (!intervention.isEditable) {
                Logger.w("UploadDrawingWorker-uploadPicture: cannot update intervention")
                return
            }

            // The last argument "1" limits the query to one row. A drawing already SAVED or FAILED
            // is not selected, so a rerun after success sends nothing.
            val cursor = JobApplication.instance.database.readableDatabase.query(
                "DRAWING",
                null,
                "id = ? and status IN (?, ?)",
                arrayOf(
                    drawingId.toString(),
                    RecordStatus.DIRTY.getCode(),
                    RecordStatus.SAVING.getCode()
                ),
                null,
                null,
                null,
                "1"
            )
            // Instantiate the record reflectively and fill it from the first matching row
            val drawing = cursor.use {
                // A row that fails to load is logged and treated the same as no row.
                if (it.moveToNext()) try {
                    Drawing::class.java.getDeclaredConstructor().newInstance().apply { this.init(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(e)
                    null
                } else null
            }

            if (drawing == null) {
                Logger.w("UploadDrawingWorker-onRun: no drawing to send")
                return
            }

            try {
                // A null part from buildPart returns before the status changes, leaving the
                // drawing as it was.
                val file = Drawing.buildPart(context, drawing) ?: return
                drawing.status = RecordStatus.SAVING
                Z3_2.m(drawing)

                val step = findResultStep(interventionId, drawing.stepOrder)

                // A missing step marks the drawing FAILED, which the DIRTY/SAVING filter above
                // never selects again, and returns normally, so doWork reports success.
                if (step == null) {
                    drawing.status = RecordStatus.FAILED
                    Z3_2.m(drawing)
                    Logger.w("UploadDrawingWorker-uploadDrawing: resultStep not found interventionId=${interventionId} order=${drawing.stepOrder}")
                    return
                }

                // Three parts are sent: the file, "step" with the result step JSON and "field"
                // with the drawing's field string, both labelled application/json.
                val data = createSettingsApi(context, user.getSession(AppModule.SOLI)).uploadDrawing(
                    interventionId, file, MultipartBody.Part.createFormData("step", null, step.toJson().toString().toRequestBody(
                        "application/json".toMediaTypeOrNull())), MultipartBody.Part.createFormData("field", null, drawing.field!!.toRequestBody(
                        "application/json".toMediaTypeOrNull()
                    ))
                ).execute()

                if (!data.isSuccessful) {
                    val returnedText = data.errorBody()!!.string()
                    Logger.w("UploadDrawingWorker-onRun: service error response = $returnedText")

                    throw APIErrorException(returnedText, data.code())
                }

                val stringBody = ((data.body() as ResponseBody)
                    .charStream())
                val newArray = N5_2.s(stringBody)
                // Only element 0 of the returned array is used.
                val drawingObject =
                    newArray.asJsonArray.get(0).asJsonObject;

                (findDrawingById(drawingId) ?: return).apply {
                    json = JsonValue(drawingObject)
                    datetime?.run {
                        // datetime and drawingJson are added to drawingObject, whose final text is
                        // what saveStepData stores.
                        drawingObject.addProperty(
                            "datetime",
                            q0_2.c(this)
                        )
                    }
                    drawingJson?.run {
                        try {
                            drawingObject.add(
                                "drawingJson",
                                this.getJsonElement()
                            )
                        } catch (e: Exception) {
                            Logger.e(e)
                            e.printStackTrace()
                        }
                    }
                    // Inside apply, stepOrder and field are the drawing's own properties.
                    StepData.saveStepData(
                        interventionId!!,
                        stepOrder,
                        field!!,
                        drawingObject.toString(),
                        StepDataType.DRAWING,
                        true
                    )
                }.also {
                    it.status = RecordStatus.SAVED
                    Z3_2.m(it)
                }
            } catch (e: Exception) {
                Logger.e(e)
                e.printStackTrace()
                // The drawing is loaded again rather than reusing the local one, and only its
                // status is reverted.
                findDrawingById(drawingId)
                    ?.let {
                        it.status = RecordStatus.DIRTY
                        Z3_2.m(it)
                    }
                throw e
            }
        }

    }

    override fun doWork(): ListenableWorker.Result {
        val intId = interventionId
        // A null userCompany ends the job as success, so it is not retried.
        val user = userCompany ?: return ListenableWorker.Result.success()

        return try {
            uploadDrawing(applicationContext, user, drawingId, intId)
            ListenableWorker.Result.success()
        } catch (e: InterventionNotFoundException) {
            Logger.e(e)
            ListenableWorker.Result.success()
        } catch (e: InvalidTokenException) {
            Logger.w("UploadDrawingWorker-doWork: invalid token, aborting update")
            Logger.e(e)
            ListenableWorker.Result.success()
        } catch (t: Throwable) {
            Logger.e(t)
            t.printStackTrace()

            if (t is APIErrorException) {
                val body = t.getErrorBody()
                if (t.getErrorCode() == 400 && body != null
                    && (body.contains("BAD_STATUS") || body.contains("NO_TYPE_VERSION"))
                ) {
                    uploadFirstTimeIntervention(applicationContext, user, intId, status)
                }
            }
            // runAttemptCount is 0 on the first run, so runs one to six return retry and the
            // seventh ends the work with failure.
            if (getRunAttemptCount() < 6) ListenableWorker.Result.retry() else ListenableWorker.Result.failure()
        }
    }
}
