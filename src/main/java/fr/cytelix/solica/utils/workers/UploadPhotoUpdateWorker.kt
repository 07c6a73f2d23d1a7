/*
 * Sends the photos of one result step to the server by merging that step, with the photos under a
 * given key, into the intervention from a WorkManager job. uploadPhotos collects the photos to
 * sync, marks each one SAVING, marks the step SAVING, and calls uploadStepChanges. On success all
 * of these become SAVED. On any exception, the touched photos and the step go back to DIRTY and
 * the error is rethrown, and doWork then requests a retry.
 */
package fr.cytelix.solica.utils.workers

import account.Company
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.compat.ErrorLogger
import app.badge.SessionApi
import app.dao.DatabaseQueries
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.Photo
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.RecordStatus

class UploadPhotoUpdateWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {
    private val interventionId = inputData.getString("interventionId")
    private val order = inputData.getInt("stepOrder", 0)
    /**
     * The name input becomes the key of the photo array inside the step's "data" object.
     */
    private val name = inputData.getString("name")
    private val status = inputData.getString("status")?.let { x -> Intervention.Status.values().find { it.value == x } }

    companion object {
        fun uploadPhotos(
            context: Context,
            company: Company,
            interventionId: String?,
            order: Int,
            name: String?
        ) {
            // If no result step exists for this intervention and order, the method only logs and
            // returns, and the job succeeds.
            val step = DatabaseQueries.findResultStep(interventionId, order)
            if (step == null) {
                ErrorLogger.logMessage("UploadPhotoUpdateWorker-onRun: no result step found. Aborting update")
                return
            }
            // saved holds each photo already switched to SAVING, so the catch block resets exactly
            // those to DIRTY.
            val saved = ArrayList<Photo>()
            try {
                val photos = DatabaseQueries.findPhotosToSync(interventionId, order)
                val photosArray = JsonArray()
                var i = 0
                // Each photo to sync gets ensureMobileId, SAVING status and its
                // toApiCallJson(false) form in the array, and is then passed to Z3_2.m. With no
                // photos, a step already SAVED returns; any other step is still sent with an empty
                // array.
                if (photos.size > 0) {
                    while (i < photos.size) {
                        val photo = photos[i]
                        photo.ensureMobileId(context)
                        photo.status = RecordStatus.SAVING
                        saved.add(photo)
                        val photoJson = photo.toApiCallJson(false)
                        photosArray.add(photoJson)
                        Z3_2.m(photo)
                        i++
                    }
                } else {
                    if (RecordStatus.SAVED == step.status) {
                        return
                    }
                }
                // The request shape is {"step": {step fields..., "data": {name: [photo, ...]}}}.
                val stepInDatabase = step.toJson()
                val dataJson = JsonObject()
                dataJson.add(name, photosArray)
                stepInDatabase.add("data", dataJson)
                val requestJson = JsonObject()
                requestJson.add("step", stepInDatabase)
                // The step is marked SAVING before the network call and becomes SAVED only after
                // uploadStepChanges returns without throwing.
                step.status = RecordStatus.SAVING
                Z3_2.m(step)
                uploadStepChanges(context, requestJson, company, interventionId)
                i = 0
                while (i < photos.size) {
                    val photo = photos[i]
                    photo.status = RecordStatus.SAVED
                    Z3_2.m(photo)
                    i++
                }
                step.status = RecordStatus.SAVED
                Z3_2.m(step)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
                // On rollback, every photo in saved and the step itself return to DIRTY before the
                // exception is rethrown to doWork.
                for (savedPhoto in saved) {
                    savedPhoto.status = RecordStatus.DIRTY
                    Z3_2.m(savedPhoto)
                }
                step.status = RecordStatus.DIRTY
                Z3_2.m(step)
                throw e
            }
        }

        /**
         * Sends the whole request with mergeInterventionStep through a client built from the
         * session token. A reply outside 2xx logs the body and throws APIErrorException with the
         * HTTP code; the body of a successful reply is not read.
         */
        fun uploadStepChanges(
            context: Context,
            step: JsonObject,
            company: Company,
            interventionId: String?
        ) {
            val api = ApiClientFactory.createApiWithSession(
                context,
                company.getSessionToken(AppModule.SOLI)
            )
            val call = api.mergeInterventionStep(interventionId, step)
            val response = call.execute()
            if (!response.raw().isSuccessful) {
                val errorBody = response.errorBody()!!.string()
                ErrorLogger.logMessage("PhotoWithUpdate-uploadStepChanges: cannot upload step $step with error = $errorBody")
                throw APIErrorException(errorBody, response.raw().code)
            }
        }
    }

    override fun doWork(): Result {
        val id = interventionId
        val i = order
        val n = name
        val s = status

        // Without a user company, the job ends as success with nothing sent.
        val company = userCompany ?: return Result.success()

        return try {
            uploadPhotos(applicationContext, company, id, i, n)
            Result.success()
        } catch (e1: InterventionNotFoundException) {
            ErrorLogger.logException(e1)
            Result.success()
        } catch (e2: InvalidTokenException) {
            ErrorLogger.logMessage("UploadPhotoUpdateWorker-doWork: invalid token, aborting update")
            ErrorLogger.logException(e2)
            Result.success()
        } catch (throwable: Throwable) {
            ErrorLogger.logException(throwable)
            throwable.printStackTrace()

            // A 400 whose body mentions BAD_STATUS or NO_TYPE_VERSION first calls
            // SessionApi.uploadFirstTimeIntervention with the intervention id and input status.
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
            // Any other error returns retry on every attempt, because there is no runAttemptCount
            // limit here.
            Result.retry()
        }
    }
}
