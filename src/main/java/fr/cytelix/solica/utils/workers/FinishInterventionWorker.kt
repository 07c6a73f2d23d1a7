/*
 * Finishes a field intervention in the background and reports the outcome to the server and the
 * user. Building the worker stamps a local end time. doWork then runs a fixed order: move the
 * server copy to in progress if needed, upload each step's pending media and step results, sync
 * the fluid forms, and send the final intervention payload with the requested status. Only after
 * that does it save the status locally, notify the user and delete local files. A missing
 * intervention, missing company or invalid token ends in cancelUpdate, which marks the
 * intervention as errored. Other failures are retried a few times before cancelUpdate runs.
 */
package fr.cytelix.solica.utils.workers

import account.Company
import app.sync2.ActionDispatcher
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import app.badge.AnalyticsTracker
import app.badge.SessionApi
import events.EventBus
import events.AppEventHub
import fluid.dao.FluidBritedexDao
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.intervention.timeline.InterventionIdNotifier
import fr.cytelix.solica.model.AnnotateFile
import fr.cytelix.solica.model.Audio
import fr.cytelix.solica.model.Drawing
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.deleteCompletedInterventions
import fr.cytelix.solica.model.getInterventionProblems
import fr.cytelix.solica.model.ResultStep
import fr.cytelix.solica.model.StepFile
import fr.cytelix.solica.model.Video
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.RecordStatus
import fr.cytelix.utils.UploadState
import java.util.Date
import app.compat.ErrorLogger
import app.notifications.EventAction
import app.dao.DatabaseQueries
import shortcuts.ShortcutUpdater
import app.sync.BritedexSync

/**
 * WorkManager worker whose input data carries the keys "interventionId" and "status". The company
 * and session come from userCompany, supplied by UserCompanyWorker.
 */
class FinishInterventionWorker(
    context: Context,
    params: WorkerParameters
) : UserCompanyWorker(context, params) {

    /**
     * Null when the key is absent. It is passed unchanged to every DAO and API lookup below.
     */
    val interventionId = inputData.getString("interventionId")
    /**
     * The requested final status, or null when the input is missing or matches no enum value.
     */
    val status: Intervention.Status?

    init {
        val status = inputData.getString("status")
        // Matches by the enum's value string, not its name. An unknown string gives null, the same
        // as a missing key.
        this.status = when (status) {
            null -> null
            else -> Intervention.Status.values().firstOrNull {it.value == status}
        }
        // Runs every time WorkManager builds the worker, including retries. The null check keeps
        // the first end time, so a retried run still reports when the intervention actually ended.
        InterventionDao.findInterventionByIdIntervention(interventionId)?.apply {
            if (realEndedAt == null) {
                realEndedAt = Date()
                InterventionDao.saveIntervention(this)
            }
        }
    }

    /**
     * Every outcome except a retry returns Result.success(), so WorkManager never records this
     * work as failed. Errors are instead shown through the intervention status and a notification
     * set by cancelUpdate.
     */
    override fun doWork(): Result {
        val myStatus = status
        val logger = AnalyticsTracker
        val interventionId = this.interventionId
        try {
            val company = userCompany
            // Without a company there is no session to upload with, so the intervention is marked
            // errored right away instead of retried.
            if (company == null) {
                cancelUpdate(applicationContext, this.interventionId, status)
                return Result.success()
            }
            // Runs before any upload, so the server copy is in progress before step data and the
            // final status reach it. Its failures reach the Throwable branch and are retried.
            syncStatusFromServer()

            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId) ?: throw InterventionNotFoundException(interventionId)

            // A false result means some item failed with an ordinary exception. Throwing a plain
            // Exception sends it to the Throwable branch, so the whole job is retried.
            val stepsSuccess = uploadSteps(applicationContext, company, interventionId)
            if (!stepsSuccess) throw Exception("Error occurred while uploading data")
            // Fluid forms are filtered by the intervention's owner, so userId must be set on the
            // stored intervention.
            val cerfasSuccess = uploadCerfas(applicationContext, company, intervention.userId!!, interventionId)
            if (!cerfasSuccess) throw Exception("Error occurred while uploading cerfas")

            // Reached only when all steps and forms uploaded. It sends the final status and timing
            // to the server.
            uploadInterventionData(applicationContext, company, interventionId, myStatus)
            // After the final data has been sent, failures in notification and cleanup are only
            // logged. The worker still succeeds and does not upload again.
            try {
                notifyConcernedUser(applicationContext, intervention)

                // Reloaded because the uploads above may have rewritten the stored row. The local
                // status is changed only after the server update returned.
                val completedIntervention = InterventionDao.findInterventionByIdIntervention(intervention.idIntervention) ?: throw InterventionNotFoundException(intervention.idIntervention)
                completedIntervention.deleteAllFilesOfIntervention(applicationContext, true)
                completedIntervention.status = myStatus
                InterventionDao.saveIntervention(completedIntervention)
                EventBus.getInstance().bus.post(InterventionIdNotifier(completedIntervention, 5))

                deleteCompletedInterventions(applicationContext, false)
            } catch (e: Exception) {
                logger.getInstance()
                AnalyticsTracker.logException(e)
                e.printStackTrace()
            }

            return Result.success()
        } catch (e: InterventionNotFoundException) {
            logger.getInstance()
            AnalyticsTracker.logException(e)
            cancelUpdate(applicationContext, this.interventionId, status)
            return Result.success()
        } catch (e: InvalidTokenException) {
            logger.getInstance()
            AnalyticsTracker.logMessage("JobFinishintervention-shouldReRunOnThrowable: invalid token, aborting update")
            logger.getInstance()
            AnalyticsTracker.logException(e)
            cancelUpdate(applicationContext, this.interventionId, status)
            return Result.success()
        } catch (t: Throwable) {
            t.printStackTrace()
            logger.getInstance()
            AnalyticsTracker.logException(t)
            // runAttemptCount starts at 0, so runs 0 to 3 return retry, and the fifth run (count
            // 4) gives up through cancelUpdate.
            if (runAttemptCount < 4) {
                return Result.retry()
            }
            cancelUpdate(applicationContext, this.interventionId, status)
            return Result.success()
        }
    }

    /**
     * Reads the intervention from the server, parses the server's status, and then always calls
     * updateIntervention. The update carries IN_PROGRESS plus local travel when the server status
     * is missing, unknown, planned, paused or in transit. Otherwise it carries an empty object.
     * doWork has already checked that userCompany is not null.
     */
    @Throws(Exception::class)
    fun syncStatusFromServer() {
        val apiWithSession = ApiClientFactory.createApiWithSession(applicationContext, userCompany!!.getSession(AppModule.SOLI))
        val call = apiWithSession.getIntervention(interventionId)

        val response = call.execute()
        // Any non-successful HTTP response becomes an Exception holding the error body text.
        // doWork treats it as retryable.
        if (!response.isSuccessful) throw Exception(response.errorBody()!!.string())

        val interventionId = interventionId
        val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
            ?: throw InterventionNotFoundException(interventionId)

        val interventionJson = N5_2.s(response.body()!!.string()).asJsonObject

        val updateJson = JsonObject()

        // A status string the enum does not know gives null, and null falls into the in-progress
        // branch below.
        val status = if (interventionJson.has("status")) {
            interventionJson.get("status").asString.let { statusString ->
                Intervention.Status.values().firstOrNull { it.value == statusString }
            }
        } else null

        // The server has not seen the intervention started yet: mark it in progress first
        if (status == null ||
            status == Intervention.Status.PLANNED ||
            status == Intervention.Status.PAUSED ||
            status == Intervention.Status.IN_TRANSIT
        ) {
            updateJson.addProperty("status", Intervention.Status.IN_PROGRESS.value)
            // Sends the locally recorded travel with the status change. An empty array stands in
            // when none was recorded.
            val travel = intervention.travel?.jsonElement ?: JsonArray()
            updateJson.add("travel", travel)
        }
        // Called even when updateJson is still empty, that is, when the server already holds a
        // later status.
        SessionApi.updateIntervention(
            applicationContext, updateJson, userCompany!!, interventionId
        )
    }

    companion object {

        /**
         * Walks every result step returned for the intervention and uploads that step's pending
         * files according to the step type. When a step's files all succeed, it also uploads the
         * step's own result data. InterventionNotFoundException and InvalidTokenException are
         * rethrown at every level to abort the whole job. Any other exception is logged, marks
         * that step failed, and lets the loop go on. The return value is the AND of all step
         * results, so one failure yields false but every step is still tried.
         */
        @JvmStatic
        @Throws(InvalidTokenException::class, InterventionNotFoundException::class)
        fun uploadSteps(
            context: Context,
            company: Company,
            interventionId: String?
        ): Boolean {
            var success = true
            for (step in DatabaseQueries.findResultSteps(
                interventionId!!, true
            )) {
                // Only the first form field's type picks the branch below. findFormFieldName later
                // searches all fields.
                val jsonElement = step.forms!!.jsonElement.asJsonObject["form"].asJsonArray[0]
                var form = false
                val stepDataType = StepDataType.fromValue(
                    jsonElement.asJsonObject["type"].asString
                ) ?: continue
                when (stepDataType) {
                    StepDataType.IMAGE -> {
                        val intervention = step.interventionId
                        val stepOrder = step.order
                        var subSuccess = true
                        // The flag set to false here and true below splits the pending photos into
                        // two lists. The true list goes to the drawing-photo uploader.
                        val photos = DatabaseQueries.findUploadingPhotos(
                            stepOrder, intervention!!, false
                        )
                        for (photo in photos) {
                            try {
                                UploadOnePhotoWorker.uploadPhoto(
                                    context, company, photo.id, intervention
                                )
                            } catch (e: InterventionNotFoundException) {
                                throw e
                            } catch (e: InvalidTokenException) {
                                throw e
                            } catch (e: Exception) {
                                ErrorLogger.logErrorWithCause(
                                    e, AnalyticsTracker, e
                                )
                                subSuccess = false
                            }
                        }
                        for (photo in DatabaseQueries.findUploadingPhotos(
                            stepOrder, intervention!!, true
                        )) {
                            try {
                                UploadOneDrawingPhotoWorker.uploadDrawingPhoto(
                                    context, company, photo.id, intervention, true
                                )
                            } catch (e: InterventionNotFoundException) {
                                throw e
                            } catch (e: InvalidTokenException) {
                                throw e
                            } catch (e: Exception) {
                                ErrorLogger.logErrorWithCause(
                                    e, AnalyticsTracker, e
                                )
                                subSuccess = false
                            }
                        }
                        // The batched photo update runs even when single uploads failed. Its own
                        // failure also clears subSuccess.
                        try {
                            UploadPhotoUpdateWorker.uploadPhotos(
                                context,
                                company,
                                intervention,
                                stepOrder,
                                findFormFieldName(step, StepDataType.IMAGE)
                            )
                        } catch (e: InterventionNotFoundException) {
                            throw e
                        } catch (e: InvalidTokenException) {
                            throw e
                        } catch (e: Exception) {
                            ErrorLogger.logErrorWithCause(
                                e, AnalyticsTracker, e
                            )
                            subSuccess = false
                        }
                        form = subSuccess
                    }
                    StepDataType.AUDIO -> {
                        val logger = AnalyticsTracker
                        val itvId = step.interventionId
                        val stepOrder = step.order
                        // Selects this step's AUDIO rows whose upload_state is the UPLOADING code.
                        // The step order is passed as a string because selection arguments are
                        // strings.
                        val readableDatabase = JobApplication.instance.database.readableDatabase
                        val cursor = readableDatabase.query(
                            "AUDIO",
                            null,
                            "intervention_id = ? AND step_order = ? AND upload_state = ?",
                            arrayOf(
                                itvId,
                                stepOrder.toString(),
                                UploadState.UPLOADING.code
                            ),
                            null,
                            null,
                            null
                        )
                        // use closes the cursor even if mapping the rows throws.
                        val audios = cursor.use { o_2.w(Audio::class.java, it) }
                        var subSuccess = true
                        for (audio in audios) {
                            try {
                                UploadOneAudioWorker.uploadAudio(
                                    context, company, audio.id, itvId
                                )
                            } catch (e: InterventionNotFoundException) {
                                throw e
                            } catch (e: InvalidTokenException) {
                                throw e
                            } catch (e: Exception) {
                                ErrorLogger.logError(logger, e)
                                subSuccess = false
                            }
                        }
                        // Set from the single uploads first. The update call below can only lower
                        // it to false.
                        form = subSuccess
                        try {
                            UploadAudioUpdateWorker.uploadAudioUpdate(
                                context,
                                company,
                                itvId,
                                stepOrder,
                                findFormFieldName(step, StepDataType.AUDIO)
                            )
                        } catch (e: InterventionNotFoundException) {
                            throw e
                        } catch (e: InvalidTokenException) {
                            throw e
                        } catch (e: Exception) {
                            ErrorLogger.logErrorWithCause(e, logger, e)
                            form = false
                        }
                    }
                    StepDataType.VIDEO -> {
                        val logger = AnalyticsTracker
                        val itvId = step.interventionId
                        val stepOrder = step.order
                        val readableDatabase = JobApplication.instance.database.readableDatabase
                        // Same selection as the audio branch, applied to the VIDEO table.
                        val cursor = readableDatabase.query(
                            "VIDEO",
                            null,
                            "intervention_id = ? AND step_order = ? AND upload_state = ?",
                            arrayOf(
                                itvId,
                                stepOrder.toString(),
                                UploadState.UPLOADING.code
                            ),
                            null,
                            null,
                            null
                        )
                        val videos = cursor.use { o_2.w(Video::class.java, it) }
                        var subSuccess = true
                        for (video in videos) {
                            try {
                                UploadOneVideoWorker.uploadVideo(
                                    context, company, video.id, itvId
                                )
                            } catch (e: InterventionNotFoundException) {
                                throw e
                            } catch (e: InvalidTokenException) {
                                throw e
                            } catch (e: Exception) {
                                ErrorLogger.logError(logger, e)
                                subSuccess = false
                            }
                        }
                        form = subSuccess
                        try {
                            UploadVideoUpdateWorker.uploadVideoUpdate(
                                context,
                                company,
                                itvId,
                                stepOrder,
                                findFormFieldName(step, StepDataType.VIDEO)
                            )
                        } catch (e: InterventionNotFoundException) {
                            throw e
                        } catch (e: InvalidTokenException) {
                            throw e
                        } catch (e: Exception) {
                            ErrorLogger.logErrorWithCause(e, logger, e)
                            form = false
                        }
                    }
                    StepDataType.ATTACHMENT -> {
                        val logger = AnalyticsTracker
                        val itvId = step.interventionId
                        val stepOrder = step.order
                        val readableDatabase = JobApplication.instance.database.readableDatabase
                        // Same selection again on STEP_FILE. Uploads are keyed by rowId rather
                        // than an id field.
                        val cursor = readableDatabase.query(
                            "STEP_FILE",
                            null,
                            "intervention_id = ? AND step_order = ? AND upload_state = ?",
                            arrayOf(
                                itvId,
                                stepOrder.toString(),
                                UploadState.UPLOADING.code
                            ),
                            null,
                            null,
                            null
                        )
                        val stepFiles = cursor.use { o_2.w(StepFile::class.java, it) }
                        var subSuccess = true
                        for (stepFile in stepFiles) {
                            try {
                                UploadOneStepFileWorker.uploadStepFile(
                                    context, company, stepFile.rowId, itvId
                                )
                            } catch (e: InterventionNotFoundException) {
                                throw e
                            } catch (e: InvalidTokenException) {
                                throw e
                            } catch (e: Exception) {
                                ErrorLogger.logError(logger, e)
                                subSuccess = false
                            }
                        }
                        form = subSuccess
                        try {
                            UploadStepFileUpdateWorker.uploadStepFileUpdate(
                                context,
                                company,
                                itvId,
                                stepOrder,
                                findFormFieldName(
                                    step, StepDataType.ATTACHMENT
                                )
                            )
                        } catch (e: InterventionNotFoundException) {
                            throw e
                        } catch (e: InvalidTokenException) {
                            throw e
                        } catch (e: Exception) {
                            ErrorLogger.logErrorWithCause(e, logger, e)
                            form = false
                        }
                    }
                    StepDataType.ANNOTATE_FILE -> {
                        val logger = AnalyticsTracker
                        val itvId = step.interventionId
                        val stepOrder = step.order
                        // Unlike the other media branches, this one has no batched update call, so
                        // form depends on the single uploads alone.
                        form = run {
                            val readableDatabase = JobApplication.instance.database.readableDatabase
                            // Annotate files are reached through the ANNOTATE_FILE_STEP link
                            // table. The filter is on the owning RESULT_STEP's intervention and
                            // order, while upload_state is read from the file row.
                            val cursor = readableDatabase.rawQuery(
                                "SELECT f.* FROM ANNOTATE_FILE f JOIN ANNOTATE_FILE_STEP fs ON fs.annotate_file_id = f.id JOIN RESULT_STEP rs ON rs.id = fs.result_step_id WHERE rs.intervention_id = ? AND rs.step_order = ? AND f.upload_state = ?",
                                arrayOf(
                                    itvId,
                                    stepOrder.toString(),
                                    UploadState.UPLOADING.code
                                )
                            )
                            val annotateFiles = cursor.use { o_2.w(AnnotateFile::class.java, it) }
                            var subSuccess = true
                            for (annotateFile in annotateFiles) {
                                try {
                                    UploadOneAnnotateFileWorker.uploadAnnotateFile(
                                        context, company, annotateFile.id, itvId
                                    )
                                } catch (e: InterventionNotFoundException) {
                                    throw e
                                } catch (e: InvalidTokenException) {
                                    throw e
                                } catch (e: Exception) {
                                    ErrorLogger.logError(logger, e)
                                    subSuccess = false
                                }
                            }
                            subSuccess
                        }
                    }
                    // Every other step type uploads its pending drawings
                    else -> {
                        val logger = AnalyticsTracker
                        val itvId = step.interventionId
                        val stepOrder = step.order
                        form = run {
                            val readableDatabase = JobApplication.instance.database.readableDatabase
                            // Drawings are chosen by record status, either DIRTY or SAVING, rather
                            // than by upload state.
                            val cursor = readableDatabase.query(
                                "DRAWING",
                                null,
                                "intervention_id = ? AND step_order = ? AND status IN (?, ?)",
                                arrayOf(
                                    itvId,
                                    stepOrder.toString(),
                                    RecordStatus.DIRTY.code,
                                    RecordStatus.SAVING.code
                                ),
                                null,
                                null,
                                null
                            )
                            val drawings = cursor.use { o_2.w(Drawing::class.java, it) }
                            var subSuccess = true
                            for (drawing in drawings) {
                                try {
                                    UploadDrawingWorker.uploadDrawing(
                                        context, company, drawing.id!!, itvId
                                    )
                                } catch (e: InterventionNotFoundException) {
                                    throw e
                                } catch (e: InvalidTokenException) {
                                    throw e
                                } catch (e: Exception) {
                                    ErrorLogger.logError(logger, e)
                                    subSuccess = false
                                }
                            }
                            subSuccess
                        }
                    }
                }
                // Once success is false it stays false. Later steps are still processed.
                success = success and form
                // The step's result data is sent only after all of its files went up.
                if (form) {
                    val itvId = step.interventionId
                    try {
                        // If this returns null, nothing is sent and the step is not marked saved.
                        // form still becomes true.
                        val updatedStep = UpdateStepResultInterventionWorker.attachDirtyStepData(
                            step
                        )
                        if (updatedStep != null) {
                            // Payload shape is {"step": [stepJson]}, holding a single-element
                            // array for this one step.
                            val jsonStepData = JsonArray()
                            jsonStepData.add(updatedStep.toJson())
                            val data = JsonObject()
                            data.add("step", jsonStepData)
                            UpdateStepResultInterventionWorker.uploadStepChanges(
                                context, data, company, itvId
                            )
                            UpdateStepResultInterventionWorker.markStepSaved(step)
                        }
                        form = true
                    } catch (e: InterventionNotFoundException) {
                        throw e
                    } catch (e: InvalidTokenException) {
                        throw e
                    } catch (e: Exception) {
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                        e.printStackTrace()
                        // Marked dirty so a later run sends the step data again.
                        UpdateStepResultInterventionWorker.markStepDirty(step)
                        form = false
                    }
                    success = success and form
                }
            }
            return success
        }

        /**
         * Builds the final intervention payload and sends it with updateIntervention. It carries
         * begin and end times, the three travel and interruption arrays (each an empty array when
         * not recorded), an optional problem, the status and optional stock-out data. Lookup and
         * network failures propagate to doWork.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun uploadInterventionData(
            context: Context,
            company: Company,
            interventionId: String?,
            status: Intervention.Status?
        ) {
            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
                ?: throw InterventionNotFoundException(interventionId)

            // A non-editable intervention returns without error. doWork then goes on as if the
            // data had been sent and saves the final status locally.
            if (!intervention.isEditable) {
                AnalyticsTracker.getInstance()
                AnalyticsTracker.logMessage("FinishInterventionWorker-uploadPicture: cannot update intervention")
                return
            }

            val data = JsonObject()
            data.addProperty(
                "realBeginAt", q0_2.c(intervention.realBeginAt)
            )
            data.add(
                "travel", intervention.travel?.jsonElement ?: JsonArray()
            )
            data.add(
                "returnTravel", intervention.returnTravel?.jsonElement ?: JsonArray()
            )
            data.add(
                "interruptions", intervention.interruptions?.jsonElement ?: JsonArray()
            )
            val problem = buildProblem(context, intervention)
            if (problem != null) {
                data.add("problem", problem)
            }

            // Normally set by the worker's init block. The current time covers an intervention
            // that had no end time stored.
            data.addProperty(
                "realEndedAt", q0_2.c(
                    intervention.realEndedAt ?: Date()
                )
            )
            // The status is mapped before sending: INTERRUPT_IN_PROGRESS is sent as IN_PROGRESS's
            // value, while COMPLETED_WITH_PROBLEMS, for example, is sent unchanged.
            val result = if (status!! == Intervention.Status.INTERRUPT_IN_PROGRESS) {
                Intervention.Status.IN_PROGRESS
            } else status
            data.addProperty("status", result.value)
            val stockOut = buildLinkedStockOut(intervention)
            if (stockOut != null) {
                // Added as one property whose name contains dots. Gson does not nest it.
                data.add("linkedData.lifo.stockOut", stockOut)
            }

            SessionApi.updateIntervention(context, data, company, interventionId)
        }

        /**
         * Syncs each fluid form of this user and intervention that is in Uploading or
         * UploadingFailed status, so forms that failed before are tried again. Error handling
         * matches uploadSteps: the two abort exceptions are rethrown, and others set the result to
         * false while the loop continues.
         */
        @JvmStatic
        @Throws(InvalidTokenException::class, InterventionNotFoundException::class)
        fun uploadCerfas(
            context: Context,
            company: Company,
            userId: Long,
            interventionId: String?
        ): Boolean {
            var success = true
            for (britedex in FluidBritedexDao.listForInterventionAndStatus(
                userId, interventionId!!,
                FluidBritedex.FluidBritedexStatus.Uploading,
                FluidBritedex.FluidBritedexStatus.UploadingFailed
            )) {
                try {
                    BritedexSync.syncBritedex(context, userId, company, britedex.britedexRowId!!)
                } catch (e: InterventionNotFoundException) {
                    throw e
                } catch (e: InvalidTokenException) {
                    throw e
                } catch (e: Exception) {
                    ErrorLogger.logError(AnalyticsTracker, e)
                    success = false
                }
            }

            return success
        }

        /**
         * Terminal failure path. It marks the stored intervention ERROR_PROBLEMS when the
         * requested status was COMPLETED_WITH_PROBLEMS and ERROR otherwise. It then posts an error
         * notification that opens the app, and posts an ActionDispatcher event. If the
         * intervention or its user is missing, it only logs and returns, leaving the status
         * unchanged.
         */
        @JvmStatic
        fun cancelUpdate(
            context: Context,
            interventionId: String?,
            status: Intervention.Status?
        ) {
            Log.d(
                "Finish-Intervention",
                "cancelUpdateIntervention $interventionId"
            )
            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
            val logger = AnalyticsTracker
            if (intervention == null) {
                logger.getInstance()
                AnalyticsTracker.logMessage("JobFinishintervention: Intervention not found with id=$interventionId")
                return
            }
            val user = DatabaseQueries.findUserById(intervention.userId)
            if (user == null) {
                logger.getInstance()
                AnalyticsTracker.logMessage("JobFinishintervention: User not found with interventionId=$interventionId")
                return
            }
            if (Intervention.Status.COMPLETED_WITH_PROBLEMS == status) {
                intervention.status = Intervention.Status.ERROR_PROBLEMS
            } else {
                intervention.status = Intervention.Status.ERROR
            }
            InterventionDao.saveIntervention(intervention)
            try {
                // The extras are collected on a blank Intent and then copied onto the app's launch
                // intent.
                val intent = Intent()
                intent.putExtra("interventionId", interventionId)
                intent.putExtra("target", user.email)
                intent.putExtra("company", user.companyId)
                val intervention = InterventionDao.findInterventionByIdIntervention(interventionId) ?: return
                val intent4 = AppModule.SOLI.createIntent(context)
                intent4.putExtras(intent.extras!!)
                // Request code 0 with FLAG_ONE_SHOT. The pending intent can be used only once.
                val contentIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent4,
                    PendingIntent.FLAG_ONE_SHOT or
                            PendingIntent.FLAG_IMMUTABLE
                )
                val helper = JobApplication.instance.notificationHelper
                // Uses the same id scheme as notifyConcernedUser, so for intervention row 42 both
                // use 1042 and the error notice replaces any earlier notice for that intervention.
                val mNotificationId = intervention.id!!.toInt() + 1000
                val builder = JobApplication.instance.notificationHelper.createBuilder()
                builder.setAutoCancel(true)
                builder.setSmallIcon(R.drawable.logowhite)
                builder.setContentTitle(
                    context.getString(
                        R.string.notification_intervention_title,
                        intervention.orderRef
                    )
                )
                builder.setContentText(
                    context.getString(R.string.error_file_upload_info)
                )
                builder.setWhen(System.currentTimeMillis())
                // A max of 0 with indeterminate false shows no progress bar.
                builder.setProgress(0, 0, false)
                builder.setContentIntent(contentIntent)
                helper.notify(mNotificationId, builder.build())
                EventBus.getInstance().bus.post(ActionDispatcher(interventionId, 2))
            } catch (e: Exception) {
                ErrorLogger.logError(logger, e)
            }
        }

        /**
         * Returns the name of the first form field whose type string maps to the given type, or
         * null when no field matches. The identity check works because StepDataType values are
         * enum constants.
         */
        @JvmStatic
        fun findFormFieldName(step: ResultStep, type: StepDataType): String? {
            for (obj in step.forms!!.jsonElement.asJsonObject["form"].asJsonArray) {
                val field = obj.asJsonObject
                if (type === StepDataType.fromValue(field["type"].asString)) return field["name"].asString
            }
            return null
        }

        /**
         * Turns the intervention's stored problem string into the "problem" value. If an entry in
         * the problem list has an _id equal to the string, that whole entry is returned. "other"
         * in any case gives null, so no problem field is sent. Any other string is sent as a plain
         * JSON string. For example "p1" with an entry {"_id":"p1"} returns that object, while
         * "leak" with no match returns "leak". A null problem list gives null. A lookup that
         * throws also falls back to the plain string.
         */
        @JvmStatic
        fun buildProblem(context: Context, intervention: Intervention): JsonElement? {
            val problems = intervention.problems
            if (!problems.isNullOrEmpty()) {
                try {
                    val problemList = getInterventionProblems(context, intervention)
                    if (problemList != null) {
                        for (problem in problemList) {
                            val obj = problem.asJsonObject
                            // A missing _id, a JSON null or a value that cannot be read as a
                            // string gives null, so that entry never matches.
                            val label: String? = try {
                                obj["_id"]?.takeIf { it !is JsonNull }?.asString
                            } catch (e: Exception) {
                                null
                            }
                            if (problems == label) return obj
                        }
                        if (problems.equals("other", true)) return null
                        return JsonPrimitive(problems)
                    }
                } catch (e: Exception) {
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                    e.printStackTrace()
                    return JsonPrimitive(problems)
                }
            }
            return null
        }

        /**
         * Returns the related stocks only when they parse to a non-empty JSON array. An empty
         * array, null data, or data that is not an array yields null. A parse exception is logged
         * rather than thrown.
         */
        @JvmStatic
        fun buildLinkedStockOut(intervention: Intervention): JsonArray? {
            intervention.relatedStocks?.let {
                try {
                    val array = it.jsonElement.asJsonArray
                    if (!array.isEmpty) {
                        return array
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(AnalyticsTracker, e)
                }
            }
            return null
        }

        /**
         * Posts the completion notification for the intervention's user, refreshes the app
         * shortcuts with that user's badge count, and posts an EventAction. Every failure,
         * including a missing user, is logged here and never thrown. The caller therefore goes on
         * to the local cleanup either way.
         */
        @JvmStatic
        fun notifyConcernedUser(
            context: Context,
            mCompletedIntervention: Intervention
        ) {
            try {
                val concernedUser = DatabaseQueries.findUserById(
                    mCompletedIntervention.userId
                ) ?: throw Exception("concernedUser is null")
                val intent = Intent()
                // The extra key is the user id plus 9000, as a string, with the value "true". For
                // user id 7 the key is "9007".
                intent.putExtra(
                    (concernedUser.id!!.toInt() + 9000).toString(),
                    "true"
                )
                intent.putExtra("interventionId", mCompletedIntervention.idIntervention)
                intent.putExtra("target", concernedUser.email)
                intent.putExtra("company", concernedUser.companyId)
                val data = InterventionDao.countBadgeInterventions(
                    context, concernedUser.id
                )
                ShortcutUpdater.update(context, data)
                AppEventHub.getInstance().bus.post(EventAction(10))
                val intent5 = AppModule.SOLI.createIntent(context)
                intent5.putExtras(intent.extras!!)
                // Unlike cancelUpdate, this uses FLAG_UPDATE_CURRENT. An existing pending intent
                // with the same request code takes the new extras.
                val contentIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent5,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                            PendingIntent.FLAG_IMMUTABLE
                )
                val helper = JobApplication.instance.notificationHelper
                val mNotificationId = mCompletedIntervention.id!!.toInt() + 1000
                val builder = JobApplication.instance.notificationHelper.createBuilder()
                builder.setAutoCancel(true)
                builder.setSmallIcon(R.drawable.logowhite)
                builder.setContentTitle(
                    context.getString(
                        R.string.notification_intervention_title,
                        mCompletedIntervention.orderRef
                    )
                )
                builder.setContentText(
                    context.getString(R.string.click_report)
                )
                builder.setWhen(System.currentTimeMillis())
                builder.setProgress(0, 0, false)
                builder.setSubText(concernedUser.email)
                builder.setContentIntent(contentIntent)
                helper.notify(mNotificationId, builder.build())
            } catch (e: Exception) {
                ErrorLogger.logError(AnalyticsTracker, e)
            }
        }
    }
}
