/*
 * Sends the pending edition requests of one equipment to the server and cleans up after them.
 * syncEditionRequests loads the DIRTY requests. For each one, uploadPhotoForRequest first uploads
 * any attached photo and writes the returned id into the request JSON, and then the JSON is posted
 * with createInmail. Success deletes the local photo file and the request row, and notifies for
 * newly created equipment. Failure raises the attempt count and saves the request back.
 */
package fr.cytelix.loka.workers

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import account.Company
import app.badge.AnalyticsTracker
import app.dao.EditionRequestDao
import app.dao.EquipmentPhotoDao
import events.EventBus
import app.sync2.ActionDispatcher
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.loka.R
import fr.cytelix.loka.model.EditionRequest
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentPhoto
import fr.cytelix.loka.model.dao.EquipmentDao
import fr.cytelix.solica.model.Photo
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

class UploadRequestWorker(context: Context, workerParams: WorkerParameters) :
    UserCompanyWorker(context, workerParams) {
    override fun doWork(): Result {

        val userCompany = this.userCompany ?: return Result.failure()

        return try {
            AnalyticsTracker.logMessage("JobUploadRequest-onRun: ")
            syncEditionRequests(applicationContext, userCompany, equipmentId)

            Result.success()
        } catch (ex: Exception) {
            // Any exception ends the work as failure; doWork never asks for a retry.
            AnalyticsTracker.logException(ex)

            Result.failure()
        }
    }

    /**
     * Null when the input lacks equipmentId; it is passed unchanged to syncEditionRequests.
     */
    val equipmentId = inputData.getString("equipmentId")

    companion object {

        // A request without photoMobileId, no matching row, or an init that throws all give null;
        // only the first row is used.
        fun findPhoto(
            request: EditionRequest
        ): EquipmentPhoto? {
            val mobileId = request.photoMobileId ?: return null
            JobApplication.instance.database.readableDatabase.query(
                "EQUIPMENT_PHOTO",
                null,
                "mobile_id = ?",
                arrayOf(mobileId),
                null,
                null,
                null
            ).use {cursor->
                if (cursor.moveToNext()) {
                    return try {
                        EquipmentPhoto::class.java.getDeclaredConstructor().newInstance().apply {
                            init(cursor)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        AnalyticsTracker.logException(ex)
                        null
                    }
                }
            }
            return null
        }

        // Removes only the local image file, and the EQUIPMENT_PHOTO row stays. A null photo, an
        // empty path or a missing file does nothing.
        fun deletePhoto(photo: EquipmentPhoto?) {
            AnalyticsTracker
                .logMessage("JobUploadRequest-deletePhoto: delete photo $photo")

            if (photo?.filePath.isNullOrEmpty()) {
                return
            }

            val path = photo?.filePath ?: return
            val file = File(path)
            if (file.exists()) file.delete()
        }

        fun syncEditionRequests(
            context: Context,
            userCompany: Company,
            equipmentId: String?
        ) {
            // Set by any failing request; the loop still processes the rest before the final
            // exception.
            var needRetry = false
            val database = JobApplication.instance.database.readableDatabase
            val requests =
                database.query(
                    "EDITION_REQUEST",
                    null,
                    "equipment_id = ? and status = ?",
                    arrayOf(equipmentId, RecordStatus.DIRTY.code),
                    null, null, null
                ).use {
                    return@use o_2.w(
                        EditionRequest::class.java,
                        it
                    )

                }

            for (request in requests) {
                var exception: Exception? = null
                try {
                    // Saved as SAVING before any network call, so the DIRTY query no longer picks
                    // it up while it is in flight.
                    request.status = RecordStatus.SAVING
                    EditionRequestDao.saveRecord(request)

                    // Must run before the body is read below, because it rewrites
                    // request.requestJson to carry the uploaded photo id under image.
                    uploadPhotoForRequest(context, userCompany, request)

                    val api =
                        ApiClientFactory.createApiWithSession(
                            context,
                            userCompany.getAuth(AppModule.LOKA)
                        )

                    val body = request.requestJson.jsonElement.asJsonObject
                    val response = api.createInmail(body).execute()

                    // A response outside 2xx becomes ResponseFailureException and is handled by
                    // the catch like any other error.
                    if (!response.isSuccessful) {
                        throw ResponseFailureException(response)
                    }

                    val photo = findPhoto(request)
                    val equipment = (EquipmentDao.instance
                        .findByRemoteId(request.equipmentId) as Equipment?)


                    deletePhoto(photo)

                    // Only equipment flagged creation triggers a notification, and its rowId must
                    // be non-null; row 12 gives notification id 512.
                    if (equipment?.creation == true) {
                        val helper = JobApplication.instance.notificationHelper
                        // notification id derived from the equipment row id
                        val notificationId =
                            (equipment.rowId!! + 500).toInt()
                        // Posted on the fr.cytelix.solica.equipment channel; the text falls back
                        // to an empty name, and auto-cancel removes it once tapped.
                        val builder = NotificationCompat.Builder(
                            JobApplication.instance.applicationContext,
                            "fr.cytelix.solica.equipment"
                        )

                        builder.setSmallIcon(R.drawable.ic_stat_application)
                        builder.setContentTitle(context.getString(R.string.notification_equipment_creation_complete_title))
                        builder.setContentText(context.getString(
                                R.string.notification_equipment_creation_complete_content,
                                equipment.name ?: "",
                            ))
                        builder.setWhen(System.currentTimeMillis())
                        builder.setAutoCancel(true)
                        helper.notify(notificationId, builder.build())

                        EquipmentDao.instance.saveRecord(equipment)
                    }

                    // The request row is deleted only when every earlier step succeeded.
                    EditionRequestDao.deleteRecord(request)
                } catch (ex: Exception) {
                    exception = ex
                }

                if (exception != null) {
                    AnalyticsTracker.logException(exception)
                    // A request at 0 attempts goes to 1 and returns to DIRTY for another pass; at
                    // 1 it goes to 2 and becomes FAILED, so the DIRTY query skips it afterwards.
                    request.requestAttempts++

                    if (request.requestAttempts > 1) {
                        request.status = RecordStatus.FAILED
                    } else {
                        request.status = RecordStatus.DIRTY
                    }

                    EditionRequestDao.saveRecord(request)

                    needRetry = true
                }
            }

            EventBus.getInstance().dispatch(
                ActionDispatcher(equipmentId, 0)
            )

            if (needRetry) {
                // Thrown after the ActionDispatcher event, so that event is posted even when some
                // request failed.
                throw Exception("retry needed")
            }
        }

        // Returns at once for a photo already SAVED. A request retried after its inmail failed
        // therefore does not upload the file twice, and its saved JSON still carries the image id
        // from the first pass.
        fun uploadPhotoForRequest(
            context: Context,
            userCompany: Company,
            request: EditionRequest
        ) {

            val photo = findPhoto(request)
            if (photo != null) {
                if (RecordStatus.SAVED == photo.status) {
                    return
                }

                val file = File(photo.filePath)

                // compress image
                if (photo.shouldCompress &&
                    !photo.compressed &&
                    Photo.compressImage(file, true) != null
                ) {
                    // Marked and saved, so a retry does not compress the file again. A null result
                    // from compressImage leaves the flag unset, and the upload goes on with the
                    // file as it is.
                    photo.compressed = true
                    EquipmentPhotoDao.saveRecord(photo)
                }

                photo.status = (RecordStatus.SAVED)

                val api =
                    ApiClientFactory.createUploaderApi(
                        context, userCompany.getAuth(AppModule.LOKA),
                        null
                    )

                // upload file

                val name = file.name
                // Every photo is sent as image/jpeg in the files form field, whatever the file
                // name.
                val contentType = "image/jpeg"

                val uploadResult =
                    api.uploadFile(
                        MultipartBody.Part.createFormData(
                            "files", name,
                            file.asRequestBody(contentType.toMediaType())
                        )
                    ).execute()

                if (!uploadResult.isSuccessful) {
                    // The error body text, possibly null, becomes the message, and the request
                    // then counts as failed.
                    throw Exception(uploadResult.errorBody()?.string())

                }


                val responseString = (uploadResult.body() as ResponseBody).string()
                // The response must be a JSON array whose first element is an object; that object
                // becomes the photo ids, and its _id becomes the image value.
                val json = N5_2.s(responseString).asJsonArray
                val idsArray = json.get(0)

                if (idsArray !is JsonObject) {
                    throw Exception("no ids3 received")
                }

                photo.ids = JsonValue(idsArray)

                photo.status = RecordStatus.SAVED
                EquipmentPhotoDao.saveRecord(photo)


                val response = idsArray.asJsonObject

                val body = request.requestJson.jsonElement.asJsonObject
                var photoId: String? = null
                // A missing or JSON-null _id, or one that cannot be read as a string, leaves
                // photoId null, and addProperty then stores image as JSON null.
                try {
                    val responseElement = response.get("_id")
                    if (responseElement != null && responseElement !is JsonNull) {
                        photoId = responseElement.asString
                    }
                } catch (ignore: Exception) {
                }

                body.addProperty("image", photoId)
                request.requestJson = (JsonValue(body))
                // Saved so the image id survives if the following inmail call fails and the
                // request is retried.
                EditionRequestDao.saveRecord(request)
            }
        }
    }
}
