/*
 * Uploads one result step of an intervention, with its pending step data, to the server as a
 * WorkManager job. doWork first checks that the intervention exists and is editable.
 * getDirtyResultStep then loads the step by intervention and order, and attachDirtyStepData
 * appends the STEP_DATA rows still DIRTY or SAVING and marks them and the step SAVING. The step is
 * sent as {"step": [stepJson]} through uploadStepChanges. On success markStepSaved sets everything
 * to SAVED; on any failure markStepDirty sets it back to DIRTY, and a 400 naming BAD_STATUS or
 * NO_TYPE_VERSION also triggers uploadFirstTimeIntervention.
 */
package fr.cytelix.solica.utils.workers

import account.Company
import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import logging.Logger
import app.badge.SessionApi.uploadFirstTimeIntervention
import app.dao.DatabaseQueries.Companion.findResultStep
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.ResultStep
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.model.dao.InterventionDao.findInterventionByIdIntervention
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory.createApiWithSession
import fr.cytelix.utils.RecordStatus

class UpdateStepResultInterventionWorker(
    context: Context, parameters: WorkerParameters) :
    UserCompanyWorker(context, parameters) {

    private val interventionId = inputData.getString("interventionId")
    /**
     * A missing stepOrder in the input data defaults to 0.
     */
    private val stepOrder = inputData.getInt("stepOrder", 0)
    /**
     * The input string is matched against each Intervention.Status value; an absent or unknown
     * string gives null, which is passed unchanged to uploadFirstTimeIntervention.
     */
    private val status = inputData.getString("status")
        ?.let { status -> Intervention.Status.values().firstOrNull { it.value == status } }

    companion object {

        /**
         * Returns null only when no STEP_DATA row is DIRTY or SAVING and the step itself is
         * already SAVED. Otherwise it returns the step marked SAVING, with any pending rows
         * appended to stepDatas. Rows already SAVING are selected too, so rows left in that state
         * by a run that stopped midway are sent again.
         */
        fun attachDirtyStepData(step: ResultStep): ResultStep? {
            val query = JobApplication.instance.database.readableDatabase.query(
                "STEP_DATA",
                null,
                "result_step_id = ? AND status IN (?, ?)",
                arrayOf(
                    step.databaseId.toString(),
                    RecordStatus.DIRTY.getCode(),
                    RecordStatus.SAVING.getCode()
                ),
                null,
                null,
                null
            )
            // use closes the cursor once the rows are read, even if reading throws.
            query.use { o_2.w(StepData::class.java, it) }
                .let {
                    if (it.size > 0) {
                        val findAllStepData = it.map {
                            it.apply {
                                status = RecordStatus.SAVING
                                Z3_2.m(this)
                            }
                        }
                        for (stepData in findAllStepData) {
                            // stepDatas can be null on a loaded step, so the list is created
                            // before the first append; entries already in it are kept.
                            if (step.stepDatas == null) {
                                step.stepDatas = mutableListOf()
                            }
                            step.stepDatas!!.add(stepData)
                        }
                    } else if (RecordStatus.SAVED == step.status) {
                        return null// nothing to update, everyting up to date
                    }
                }
            // Reached when pending rows were found, and also when none were found but the step is
            // not SAVED, e.g. a DIRTY step with no pending data is still uploaded.
            step.status = RecordStatus.SAVING
            Z3_2.m(step)
            return step
        }

        /**
         * Accepts null because doWork calls it from its catch block, where resultStep is still
         * null if the failure came before getDirtyResultStep returned.
         */
        fun markStepDirty(resultStep: ResultStep?) {
            resultStep?.let {
                it.status = RecordStatus.DIRTY
                Z3_2.m(it)
                it.stepDatas?.forEach { stepData ->
                    stepData.status = RecordStatus.DIRTY
                    Z3_2.m(stepData)
                }
            }
        }

        @Throws(APIErrorException::class)
        fun uploadStepChanges(
            applicationContext: Context, dataResult: JsonObject, company: Company,
            interventionId: String?) {

            // execute() runs the request synchronously on the worker thread, so network failures
            // arrive as exceptions rather than as an unsuccessful result.
            val result =
                createApiWithSession(applicationContext, company.getSession(AppModule.SOLI))
                    .mergeInterventionStep(
                        interventionId, dataResult).execute()

            // When result.isSuccessful is false, the intervention's state is logged. Any exception from
            // that logging, including a missing intervention, is swallowed, so the
            // APIErrorException below is the one thrown.
            if (!result.isSuccessful) {
                try {
                    val intervention = findInterventionByIdIntervention(interventionId)
                    intervention?.let {
                        Logger.w("JobUpdateResultStepIntervention-uploadStepChanges: intervention status = ${it.status}")
                        Logger.w("JobUpdateResultStepIntervention-uploadStepChanges: intervention travel = ${it.travel}")
                        Logger.w("JobUpdateResultStepIntervention-uploadStepChanges: intervention realBeginAt = ${it.realBeginAt}")
                        Logger.w("JobUpdateResultStepIntervention-uploadStepChanges: intervention typeVersion = ${it.typeRevision}")
                    }
                        ?: throw InterventionNotFoundException(interventionId)
                } catch (e: Exception) {

                }

                // The error body text is used both in the log line and as the exception message,
                // paired with the HTTP status code.
                val errorMessage = result.errorBody()!!.string()
                Logger.w("uploadStepChanges: intervention $interventionId cannot upload step $dataResult with error = $errorMessage")

                throw APIErrorException(errorMessage, result.code())
            }
        }

        /**
         * Every entry in stepDatas is marked, including those appended by attachDirtyStepData in
         * this run.
         */
        fun markStepSaved(resultStep: ResultStep) {
            resultStep.status = RecordStatus.SAVED
            Z3_2.m(resultStep)
            resultStep.stepDatas?.forEach { stepData ->
                stepData.status = RecordStatus.SAVED
                Z3_2.m(stepData)
            }
        }

        /**
         * Null means either that no step exists for this intervention and order, which is logged
         * here, or that the step is SAVED with nothing pending; doWork treats both as success.
         */
        fun getDirtyResultStep(intId: String?, stepOrder: Int): ResultStep? {
            val resultStep =
                findResultStep(intId, stepOrder)

            if (resultStep == null) {
                Logger.w("UpdateStepResultInterventionWorker-getDirtyResultStep: stepOrder = ${stepOrder}")
                Logger.w("UpdateStepResultInterventionWorker-getDirtyResultStep: interventionId = ${intId}")
                Logger.w("UpdateStepResultInterventionWorker-getDirtyResultStep: no result step found. Aborting update")
                return null
            }

            return attachDirtyStepData(resultStep)
        }
    }

    override fun doWork(): ListenableWorker.Result {
        val intId = interventionId;
        // A null userCompany ends the job as success, so WorkManager does not run it again.
        val user = userCompany ?: return ListenableWorker.Result.success()
        try {
            // This check runs before anything is marked SAVING. A missing or non-editable
            // intervention, or an invalid token, returns ListenableWorker.Result.success(). Any other exception returns
            // ListenableWorker.Result.retry().
            val intervention = findInterventionByIdIntervention(intId)
            intervention ?: throw InterventionNotFoundException(intId)
            if (!intervention.isEditable) {
                Logger.w("UpdateStepResultInterventionWorker-uploadPicture: cannot update intervention")
                return ListenableWorker.Result.success()
            }
        } catch (e: InterventionNotFoundException) {
            Logger.e(e)
            return ListenableWorker.Result.success()
        } catch (e: InvalidTokenException) {
            Logger.w("UpdateStepResultInterventionWorker-shouldReRunOnThrowable: invalid token, aborting update")
            Logger.e(e)
            return ListenableWorker.Result.success()
        } catch (t: Exception) {
            Logger.e(t)
            return ListenableWorker.Result.retry()
        }

        // Declared outside the try so the catch block can revert whatever step was already marked
        // SAVING.
        var resultStep: ResultStep? = null
        try {

            resultStep =
                getDirtyResultStep(intId, stepOrder) ?:
                    run {
                        Logger.w("UpdateStepResultInterventionWorker-onRun: no result step found. Aborting update")
                    return ListenableWorker.Result.success()
                    }

            val stepJson = resultStep.toJson()
            val data = JsonArray().apply { add(stepJson) }

            val dataResult = JsonObject()
            dataResult.add("step", data)

            uploadStepChanges(applicationContext, dataResult, user, intId)
            // Only reached when uploadStepChanges did not throw.
            markStepSaved(resultStep)
            return ListenableWorker.Result.success()
        } catch (t: Exception) {
            try {
                Logger.e(t)
                // Reverting to DIRTY lets a later run select the same step and rows again.
                markStepDirty(resultStep)

                val body = (t as? APIErrorException)?.getErrorBody()

                // For example, a 400 whose body contains BAD_STATUS reverts the step and calls
                // uploadFirstTimeIntervention before the rethrow; a 500, or a 400 with another
                // body, only reverts and rethrows.
                if (t is APIErrorException && t.getErrorCode() == 400 && body != null
                    && (body.contains("BAD_STATUS") || body.contains("NO_TYPE_VERSION"))
                ) {
                    // An exception thrown here skips the rethrow of t and is handled by the catch
                    // clauses below instead.
                    uploadFirstTimeIntervention(applicationContext, user, intId, status)
                }

                // Rethrowing sends the error to the handlers below. InterventionNotFoundException
                // and InvalidTokenException return ListenableWorker.Result.success(); anything else returns ListenableWorker.Result.retry().
                throw t
            } catch (e: InterventionNotFoundException) {
                Logger.e(e)
                return ListenableWorker.Result.success()
            } catch (e: InvalidTokenException) {
                Logger.w("UpdateStepResultInterventionWorker-shouldReRunOnThrowable: invalid token, aborting update")
                Logger.e(e)
                return ListenableWorker.Result.success()
            } catch (t2: Exception) {
                Logger.e(t2)
                return ListenableWorker.Result.retry()
            }
        }

    }
}
