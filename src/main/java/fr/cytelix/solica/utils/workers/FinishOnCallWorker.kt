/*
 * Finishes an on-call intervention from a background WorkManager job by pushing its local data to
 * the server. Constructing the worker stamps the intervention's real end time if it has none.
 * doWork then uploads the media and annotated files through uploadOnCallFiles and uploads the
 * cerfas. Next it builds the update body with buildOnCallJson and sends it with
 * uploadOnCallIntervention. buildOnCallJson writes grouped media lists into step data rows before
 * it reads those rows back for the result array, so those writes must come first. A missing
 * company or an invalid token cancels the update; other failures retry a limited number of times
 * and then cancel.
 */
package fr.cytelix.solica.utils.workers

import app.notifications.EventAction
import app.badge.AnalyticsTracker
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.SparseArray
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.EventBus
import events.AppEventHub
import fluid.dao.FluidBritedexDao
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.solica.controller.intervention.timeline.InterventionIdNotifier
import fr.cytelix.solica.model.AnnotateFile
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.UploadState
import app.dao.DatabaseQueries
import account.Company
import java.io.Serializable
import java.util.Date

open class FinishOnCallWorker(context: Context, parameters: WorkerParameters) : UserCompanyWorker(context, parameters), Serializable {

    private val interventionId: String? = inputData.getString("interventionId")
    /**
     * A requestedStatus string that matches no Intervention.Status value leaves this null, and
     * buildOnCallJson later fails on it.
     */
    private val requestedStatus: Intervention.Status? = inputData.getString("requestedStatus")?.let { requested ->
        Intervention.Status.values().firstOrNull { it.value == requested }
    }

    /**
     * WorkManager builds a new worker for each run, so this block runs on every attempt. Only the
     * first run finds realEndedAt null and stamps it; retries keep that stored time, and
     * buildOnCallJson sends it.
     */
    init {
        val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
        if(intervention != null && intervention.realEndedAt == null){
            intervention.realEndedAt = Date()
            InterventionDao.saveIntervention(intervention)
        }
    }

    final override fun doWork(): Result {
        val analytics = AnalyticsTracker
        // With no signed-in company the pending update is cancelled and the work reports success,
        // so WorkManager does not schedule it again.
        val company = userCompany ?: return FinishInterventionWorker.cancelUpdate(applicationContext, interventionId, requestedStatus).run { return Result.success() }
        try {
            // A deleted intervention throws here and reaches the InterventionNotFoundException
            // branch, which ends the work as a success without retry.
            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId) ?: throw InterventionNotFoundException(interventionId)
            // The update is sent only after every file upload and the britedex upload return true. A
            // false result throws and takes the retry path below.
            var ok = uploadOnCallFiles(applicationContext, company, interventionId)
            if (!ok) throw Exception("Error occurred while uploading data")
            // intervention.userId must be set; a null throws NullPointerException, which falls
            // into the generic Throwable branch and is retried.
            ok = FinishInterventionWorker.uploadCerfas(applicationContext, company, intervention.userId!!, interventionId)
            if (!ok) throw Exception("Error occurred while uploading cerfas")
            val json = buildOnCallJson(applicationContext, intervention, requestedStatus)
            // These two fields are added only on this path, on top of the body that
            // buildOnCallJson returns.
            json.addProperty("mobileId",intervention.idIntervention)
            json.addProperty("from", "mobile-inmail-and")
            // Any reply other than 2xx or 409 throws ResponseFailureException, which reaches the
            // retry branch below.
            uploadOnCallIntervention( applicationContext, company, intervention, json, requestedStatus)

        }catch(e: InvalidTokenException) {
            analytics.logMessage("FinishOnCallWorker-shouldReRunOnThrowable: invalid token, aborting update")
            analytics.logException(e)
            return FinishInterventionWorker.cancelUpdate(applicationContext, interventionId, requestedStatus).run { Result.success() }
        }catch(e: InterventionNotFoundException) {
            analytics.logException(e)
            return Result.success()
        }catch(e: Throwable) {
            analytics.logException(e)
            e.printStackTrace()
            // runAttemptCount starts at 0, so runs 0 to 3 ask for a retry. The fifth failing run,
            // with count 4, cancels the update and reports success.
            if (runAttemptCount < 4) return Result.Retry()
            return FinishInterventionWorker.cancelUpdate(applicationContext,interventionId, requestedStatus).run { Result.success()}
        }
        return Result.success()
    }

    companion object {
        /**
         * Uploads every pending file kind of the intervention and returns false if any part
         * failed. Kotlin's Boolean and does not short-circuit, so every uploader runs even after
         * an earlier one has returned false. Exceptions thrown by the uploaders themselves are not
         * caught here and reach the caller. In the annotated-file loop, token and
         * missing-intervention exceptions are rethrown, while any other exception only clears ok.
         */
        @JvmStatic
        @Throws(InvalidTokenException::class, InterventionNotFoundException::class)
        fun uploadOnCallFiles(
            applicationContext: Context,
            company: Company,
            interventionId: String?
        ) : Boolean {
            var ok = UploadOnCallPhotosAndDrawingsWorker.uploadOnCallPictures(
                applicationContext,
                company,
                interventionId
            )
            ok = ok and UploadOnCallPhotosAndDrawingsWorker.uploadDirtyDrawings(
                applicationContext,
                company,
                interventionId
            )
            ok = ok and
                    UploadOnCallAudioWorker.uploadAllAudios(applicationContext, company, interventionId)
            ok = ok and (UploadOnCallStepFileWorker.uploadDirtyStepFiles(
                applicationContext,
                company,
                interventionId
            ) and
                    UploadOnCallVideoWorker.uploadDirtyVideos(applicationContext, company, interventionId)
                    )

            // The list supplies only ids. Each row is reloaded by id so that the upload state
            // checked is the current one, not the state when the list was read.
            val files = DatabaseQueries.findAnnotateFilesByIntervention(interventionId)
            for (file in files) {
                try {
                    // Only files still waiting for upload are sent
                    val annotateFile = DatabaseQueries.findAnnotateFileById(file.id)
                    if (annotateFile == null || UploadState.UPLOADING != annotateFile.uploadState) continue
                    AnnotateFile.uploadFile(applicationContext, company, interventionId, annotateFile)
                }catch ( e1: InterventionNotFoundException){
                    throw e1
                }catch (e: InvalidTokenException){
                    throw e
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    AnalyticsTracker.logException(e1)
                    // One failing file does not stop the loop; the remaining files are still
                    // tried, and the method then returns false.
                    ok = false
                }
            }
            return ok
        }

        /**
         * Sends the update with a session for the SOLI module and applies the outcome locally. A
         * 2xx reply reloads the stored intervention, deletes its local files, sets the requested
         * status and saves it before posting the notifier. A 409 deletes the local intervention
         * outright. Any other code throws ResponseFailureException, and every exception is logged
         * and rethrown.
         */
        @JvmStatic
        @Throws(InterventionNotFoundException::class, ResponseFailureException::class)
        fun uploadOnCallIntervention(
            context: Context,
            company: Company,
            intervention: Intervention,
            json: JsonObject,
            status: Intervention.Status?
        ) {
            val analytics = AnalyticsTracker
            try {
                val body = ApiClientFactory.createApiWithSession(context,company.getAuth(AppModule.SOLI)).updateIntervention(intervention.idIntervention, json).execute()
                if(body.raw().isSuccessful) {
                    FinishInterventionWorker.notifyConcernedUser(context, intervention)
                    // If the stored intervention was removed in the meantime, this throws
                    // InterventionNotFoundException, which the catch below logs and rethrows.
                    val concernedIntervention =
                        InterventionDao.findInterventionByIdIntervention(intervention.idIntervention)
                            ?: throw InterventionNotFoundException(intervention.idIntervention)

                    concernedIntervention.deleteAllFilesOfIntervention(context, false)
                    concernedIntervention.status = status
                    InterventionDao.saveIntervention(concernedIntervention)
                    EventBus.getInstance().bus.post(
                        InterventionIdNotifier(
                            concernedIntervention,
                            6
                        )
                    )
                }else if(body.raw().code == 409) {
                    // The server already knows this intervention
                    FinishInterventionWorker.notifyConcernedUser(context, intervention)
                    InterventionDao.deleteIntervention(context, intervention)
                    EventBus.getInstance().bus.post(InterventionIdNotifier(intervention, 7))
                    AppEventHub.getInstance().bus.post(EventAction(11))
                    analytics.logException(Exception("on call intervention upload return a 409"))
                }else {
                    throw ResponseFailureException(body)
                }
            }
            catch (e: Exception) {
                analytics.logException(e)
                throw e
            }
        }

        /**
         * Builds the update body for an on-call intervention. It first folds photos, audios,
         * videos and step files into StepData rows, one per step order and media kind. It then
         * reads each result step's step data back from STEP_DATA, so the result array carries the
         * values just written. A media step order with no result step throws and fails the whole
         * build. A result step without a form field name for that kind also fails the build,
         * because stepDataKey!! throws.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun buildOnCallJson(
            applicationContext: Context,
            intervention: Intervention,
            requestedStatus: Intervention.Status?
        ): JsonObject {
            val idIntervention = intervention.idIntervention
            val results = DatabaseQueries.findResultSteps(idIntervention,true)
            val resultsJson = JsonArray()


            val onCallPhotos = DatabaseQueries.findPhotosByIntervention(idIntervention, false)
            if (onCallPhotos.size != 0) {
                // Photos grouped by step order
                val sparseArray = SparseArray<JsonArray>()
                for (photo in onCallPhotos) {
                    try {
                        // A photo that fails here, in ensureMobileId or toApiCallJson, is logged
                        // and left out of its step's array instead of stopping the build.
                        photo.ensureMobileId(applicationContext)
                        // get with a default gives a fresh array for a step order not seen yet,
                        // and put stores it. For photos at orders 2, 2 and 5, key 2 ends with two
                        // entries and key 5 with one.
                        var jsonArray = sparseArray.get(photo.stepOrder, JsonArray())
                        jsonArray.add(photo.toApiCallJson(true))
                        sparseArray.put(photo.stepOrder, jsonArray)
                    }catch (e: Exception){
                        AnalyticsTracker.logException(e)
                    }
                }
                // SparseArray keeps its keys sorted, so step orders are handled from lowest to
                // highest.
                for (i in 0 until sparseArray.size()) {
                    val index = sparseArray.keyAt(i)
                    val photoArray = sparseArray.get(index)
                    val resultStep = DatabaseQueries.findResultStep(idIntervention, index)
                        ?: throw Exception("invalid result cannot find result step at order $index")
                    val stepDataKey =
                        FinishInterventionWorker.findFormFieldName(resultStep, StepDataType.IMAGE)
                    // An existing StepData row for this step and key is reused, so the new list
                    // replaces its value; otherwise a new StepData is filled in. The value is the
                    // whole JSON array as a string.
                    val stepData = DatabaseQueries.findStepDataForStep(index, idIntervention!!, stepDataKey!!) ?: StepData()
                    stepData.resultStepId = resultStep.databaseId!!
                    stepData.key = stepDataKey
                    stepData.value = photoArray.toString()
                    stepData.type = StepDataType.IMAGE
                    Z3_2.m(stepData)
                }
            }


            // This check runs after the photo rows are written. A removed intervention stops the
            // build with InterventionNotFoundException, which doWork turns into success without
            // retry.
            if (InterventionDao.findInterventionByIdIntervention(idIntervention) == null) throw InterventionNotFoundException(idIntervention)


            // Audios, videos and step files are grouped the same way as photos, each under its own
            // StepDataType. They have no per-item error handling, so one failing toJson aborts the
            // build.
            val audios = DatabaseQueries.findAudiosByIntervention(idIntervention)
            if (audios.size != 0) {
                val sparseArray = SparseArray<JsonArray>()
                for (audio in audios) {
                    var jsonArray = sparseArray.get(audio.stepOrder, JsonArray())
                    jsonArray.add(audio.toJson())
                    sparseArray.put(audio.stepOrder, jsonArray)
                }
                for (i in 0 until sparseArray.size()) {
                    val index = sparseArray.keyAt(i)
                    val audiosArray = sparseArray.get(index)
                    val resultStep = DatabaseQueries.findResultStep(idIntervention, index)
                        ?: throw Exception("invalid result cannot find result step at order $index")
                    val stepDataKey =
                        FinishInterventionWorker.findFormFieldName(resultStep, StepDataType.AUDIO)
                    val stepData = DatabaseQueries.findStepDataForStep(index, idIntervention!!, stepDataKey!!) ?: StepData()
                    stepData.resultStepId = resultStep.databaseId!!
                    stepData.key = stepDataKey
                    stepData.value = audiosArray.toString()
                    stepData.type = StepDataType.AUDIO
                    Z3_2.m(stepData)
                }
            }

            val videos = DatabaseQueries.findVideosByIntervention(idIntervention)
            // Only the video query result is checked for null; the other media lists are used
            // directly.
            if (videos!= null && videos.size != 0) {
                val sparseArray = SparseArray<JsonArray>()
                for (video in videos) {
                    var jsonArray = sparseArray.get(video.stepOrder, JsonArray())
                    jsonArray.add(video.toJson())
                    sparseArray.put(video.stepOrder, jsonArray)
                }
                for (i in 0 until sparseArray.size()) {
                    val index = sparseArray.keyAt(i)
                    val videosArray = sparseArray.get(index)
                    val resultStep = DatabaseQueries.findResultStep(idIntervention, index)
                        ?: throw Exception("invalid result cannot find result step at order $index")
                    val stepDataKey =
                        FinishInterventionWorker.findFormFieldName(resultStep, StepDataType.VIDEO)
                    val stepData = DatabaseQueries.findStepDataForStep(index, idIntervention!!, stepDataKey!!) ?: StepData()
                    stepData.resultStepId = resultStep.databaseId!!
                    stepData.key = stepDataKey
                    stepData.value = videosArray.toString()
                    stepData.type = StepDataType.VIDEO
                    Z3_2.m(stepData)
                }
            }
            val stepFiles = DatabaseQueries.findStepFilesByIntervention(idIntervention)
            if (stepFiles.size != 0) {
                val sparseArray = SparseArray<JsonArray>()
                for (file in stepFiles) {
                    var jsonArray = sparseArray.get(file.stepOrder, JsonArray())
                    jsonArray.add(file.toJson())
                    sparseArray.put(file.stepOrder, jsonArray)
                }
                for (i in 0 until sparseArray.size()) {
                    val index = sparseArray.keyAt(i)
                    val filesArray = sparseArray.get(index)
                    val resultStep = DatabaseQueries.findResultStep(idIntervention, index)
                        ?: throw Exception("invalid result cannot find result step at order $index")
                    val stepDataKey =
                        FinishInterventionWorker.findFormFieldName(
                            resultStep,
                            StepDataType.ATTACHMENT
                        )
                    val stepData = DatabaseQueries.findStepDataForStep(index, idIntervention!!, stepDataKey!!) ?: StepData()
                    stepData.resultStepId = resultStep.databaseId!!
                    stepData.key = stepDataKey
                    stepData.value = filesArray.toString()
                    stepData.type = StepDataType.ATTACHMENT
                    Z3_2.m(stepData)
                }
            }

            if (results.size != 0)
                for (result in results) {
                    // Reload the step data of each result step from the database
                    val readableDatabase: SQLiteDatabase = JobApplication.instance.database.readableDatabase
                    val cursor: Cursor = readableDatabase.query("STEP_DATA", null, "result_step_id = ?", arrayOf(result.databaseId.toString()), null, null, null)
                    // use closes the cursor after o_2.w has read the rows into StepData objects,
                    // even if that call throws.
                    result.stepDatas = cursor.use { o_2.w(StepData::class.java, it) }
                    resultsJson.add(result.toJson())
                }

            val json = JsonObject()
            // realEndedAt falls back to the current time when the intervention has none.
            json.addProperty("realBeginAt", q0_2.c(intervention.realBeginAt))
            // A missing travel, returnTravel or interruptions value is sent as an empty array
            // rather than left out.
            json.add("travel", intervention.travel?.toJsonElement() ?: JsonArray())
            json.add("returnTravel", intervention.returnTravel?.toJsonElement() ?: JsonArray())
            json.add("interruptions", intervention.interruptions?.toJsonElement() ?: JsonArray())
            val problem = FinishInterventionWorker.buildProblem(applicationContext, intervention)
            if (problem != null) {
                json.add("problem", problem)
            }
            json.addProperty("realEndedAt", q0_2.c(intervention.realEndedAt ?: Date()))
            // requestedStatus must not be null; a null throws NullPointerException, which doWork
            // retries.
            json.addProperty("status", requestedStatus!!.value)
            json.add("result", resultsJson)
            json.addProperty("title", intervention.title)
            json.addProperty("shippingEntity", intervention.onCallAddress)
            json.addProperty("contact", intervention.onCallContact)
            json.addProperty("type", intervention.typeId)
            json.addProperty("typeVersion", intervention.typeRevision)
            // The intervention's user must exist and have a non-empty userId. That id is sent both
            // as the only entry of technicians and as technician.
            val user =
                DatabaseQueries.findUserById(intervention.userId)
                    ?: throw Exception("no current user")
            if (TextUtils.isEmpty(user.userId)) throw Exception("no current user")
            val technicians = JsonArray()
            technicians.add(user.userId)
            json.add("technicians", technicians)
            json.addProperty("technician", user.userId)
            json.addProperty("__type", "Intervention")
            // linkedData is always added, even when empty. The lifo entry appears only when a
            // stock out was built, and the parkour entry only when there is at least one
            // equipment.
            val linkedData = JsonObject()
            val linkedStockout = FinishInterventionWorker.buildLinkedStockOut(intervention)
            if (linkedStockout != null) {
                val linkedStockOutObject = JsonObject()
                linkedStockOutObject.add("stockOut", linkedStockout)
                linkedData.add("lifo", linkedStockOutObject)
            }
            val equipments = intervention.equipments?.toJsonElement()
            if (equipments != null && equipments.asJsonArray.size() > 0) {
                val obj = JsonObject()
                obj.add("equipments", equipments)
                linkedData.add("parkour", obj)
            }

            // Cerfas of every status are listed. Only non-empty britedexIds are added, and
            // fluidtechV2 is left out when none remain.
            val fluidBritedexList =
                FluidBritedexDao.listForInterventionAndStatus(intervention.userId!!, intervention.idIntervention!!, *FluidBritedex.FluidBritedexStatus.values())
            var cerfas: JsonArray? = JsonArray()
            fluidBritedexList.forEach { if (!TextUtils.isEmpty(it.britedexId)){
                cerfas?.add(it.britedexId)
            } }
            // For example, two cerfas with britedexIds and one with an empty id give a two-entry
            // array. If all ids are empty the array is dropped.
            if (cerfas?.size() ==0) cerfas = null
            if(cerfas != null) {
                linkedData.add("fluidtechV2", cerfas)
            }

            json.add("linkedData", linkedData)
            return json
        }
    }
}
