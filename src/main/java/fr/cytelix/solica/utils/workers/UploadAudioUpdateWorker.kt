/*
 * Sends the audio recordings of one intervention step to the server as a WorkManager job.
 * uploadAudioUpdate loads the result step and takes the audios from findAudiosToSync. It computes
 * each audio's checksum, marks it SAVING and nests its JSON under step.data[name]. The step is
 * then marked SAVING and posted through uploadAudioStepChanges, after which the audios and the
 * step are marked SAVED. Any exception sets the sent audios and the step back to DIRTY and is
 * rethrown; doWork maps it to success or retry, and for a 400 naming BAD_STATUS or NO_TYPE_VERSION
 * it first calls uploadFirstTimeIntervention.
 */
package fr.cytelix.solica.utils.workers

import account.Company
import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import logging.Logger
import app.badge.SessionApi.uploadFirstTimeIntervention
import app.dao.DatabaseQueries.Companion.findAudiosToSync
import app.dao.DatabaseQueries.Companion.findResultStep
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Audio
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.service.ApiClientFactory.createApiWithSession
import fr.cytelix.utils.RecordStatus
import java.io.FileNotFoundException

class UploadAudioUpdateWorker(context: Context, parameters: WorkerParameters) :
    UserCompanyWorker(context, parameters) {

    private val interventionId = inputData.getString("interventionId")
    private val stepOrder = inputData.getInt("stepOrder", 0)
    /**
     * Used as the key under step.data that holds the audio array.
     */
    private val name = inputData.getString("name")
    private val status = inputData.getString("status")
        ?.let { statusValue -> Intervention.Status.values().firstOrNull { it.value == statusValue } }

    companion object {
        @Throws(APIErrorException::class, FileNotFoundException::class)
        fun uploadAudioUpdate(
            applicationContext: Context,
            user: Company,
            interventionId: String?,
            stepOrder: Int,
            name: String?) {

            Logger.w("UploadAudioUpdateWorker-uploadAudioUpdate:  intervention = $interventionId step order = $stepOrder name = $name")

            // A missing step returns without throwing, so doWork reports success.
            val resultStep = findResultStep(interventionId, stepOrder)
            if (resultStep == null) {
                Logger.w("UploadAudioUpdateWorker-onRun: no result step found. Aborting update")
                return
            }

            // Holds only the audios that were marked SAVING, so the catch block reverts exactly
            // those.
            val sentList = mutableListOf<Audio>()
            try {
                val audios = findAudiosToSync(interventionId, stepOrder)

                val audioObject = JsonArray()
                // With no audios the upload still happens unless the step is already SAVED; the
                // data object then holds an empty array under name.
                if (audios.size > 0) {

                    audios.forEach { audio ->
                        audio.computeChecksum(applicationContext)
                        audio.status = RecordStatus.SAVING
                        sentList.add(audio)
                        audioObject.add(audio.toJson())
                        Z3_2.m(audio)
                    }
                } else if (RecordStatus.SAVED == resultStep.status) {
                    Logger.w("UploadAudioUpdateWorker-onRun: everything up to date")
                    return
                }

                val step = resultStep.toJson()
                val data = JsonObject()
                // E.g. with two audios the body becomes {"step": {...stepJson, "data": {name:
                // [audio1, audio2]}}}.
                data.add(name, audioObject)

                // Here "step" is a single object, not a one-element array.
                step.add("data", data)

                val dataResult = JsonObject()
                dataResult.add("step", step)

                resultStep.status = RecordStatus.SAVING
                Z3_2.m(resultStep)
                uploadAudioStepChanges(applicationContext, dataResult, user, interventionId)
                // Only reached when the server accepted the request.
                sentList.forEach { file ->
                    file.status = RecordStatus.SAVED
                    Z3_2.m(file)
                }
                resultStep.status = RecordStatus.SAVED
                Z3_2.m(resultStep)
            } catch (t: Exception) {
                Logger.e(t)
                sentList.forEach { file ->
                    file.status = RecordStatus.DIRTY
                    Z3_2.m(file)
                }
                resultStep.status = RecordStatus.DIRTY
                Z3_2.m(resultStep)
                // Rethrown unchanged so doWork can decide between success and retry.
                throw t
            }
        }

        @Throws(APIErrorException::class)
        fun uploadAudioStepChanges(applicationContext: Context, data: JsonObject, company: Company, interventionId: String?) {
            val result = createApiWithSession(applicationContext, company.getSession(AppModule.SOLI)).mergeInterventionStep(interventionId, data).execute()

            if (!result.isSuccessful) {
                // A null error body gives an empty message instead of throwing.
                val errorMessage = result.errorBody()?.string() ?: ""
                Logger.w("Audio uploadStepChanges: cannot upload step $data with error = $errorMessage")
                throw APIErrorException(
                    errorMessage, result.code())
            }
        }

    }

    override fun doWork(): ListenableWorker.Result {
        val intId = interventionId
        // A null userCompany ends the job as success, so it is not retried.
        val user = userCompany ?: return ListenableWorker.Result.success()

        Logger.w("UploadAudioUpdateWorker-onRun: start")

        return try {
            uploadAudioUpdate(applicationContext, user, intId, stepOrder, name)
            ListenableWorker.Result.success()
        } catch (e: InterventionNotFoundException) {
            Logger.e(e)
            ListenableWorker.Result.success()
        } catch (e: InvalidTokenException) {
            Logger.w("UpdateStepResultInterventionWorker-shouldReRunOnThrowable: invalid token, aborting update")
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
            ListenableWorker.Result.retry()
        }
    }
}
