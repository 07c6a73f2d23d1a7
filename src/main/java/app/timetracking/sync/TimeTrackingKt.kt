/*
 * Pushes a locally saved time tracking to the server, and uploads its employee signature. Both are
 * blocking calls that throw ResponseFailureException on a non-success HTTP status. submitTracking
 * builds a JSON body from the stored record and its ranges and creates or updates it on the
 * server. It then replaces the local ranges with those in the reply, saves the record and
 * publishes a DirectionsPoint event. uploadSignature sends the signature as a file part and writes
 * the returned reference into signatureIdS3, the field that submitTracking sends as
 * employeeSignature.
 */
@file:JvmName("TimeTrackingKt")

package app.timetracking.sync

import android.content.Context
import callbacks.DirectionsPoint
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import account.Company
import events.AppEventHub
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import fr.cytelix.solica.model.Drawing
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState
import java.time.ZoneOffset
import java.util.Date
import app.json.ApiDataHelper
import okhttp3.ResponseBody
import app.timetracking.SignatureImage
import app.dao.DatabaseQueries

/**
 * Sends a time tracking that is being saved to the server, replaces its local ranges
 * with the ones returned and stores the server's copy.
 */
@Throws(ResponseFailureException::class)
fun submitTracking(context: Context, company: Company, rowId: Long) {
    val tracking = TimeTrackingDao.loadRecord(rowId)
    if (tracking != null) {
        val userId = DatabaseQueries.findUserForCompany(company)?.id
        // Nothing is sent unless a user exists for the company and the record is in SAVING;
        // otherwise the function returns without a request or an error.
        if (userId != null && tracking.status === AliaTimeTracking.Status.SAVING) {
            val ranges = TimeTrackingRangeDao.findRanges(rowId)
            val body = JsonObject()
            body.addProperty("employee", tracking.employeeId)
            // Meals, hotels and employeeSignature are left out when null, while comment is always
            // added, as JSON null when absent.
            tracking.meals?.let { body.add("meals", it.toJsonElement()) }
            tracking.hotels?.let { body.add("hotels", it.toJsonElement()) }
            body.addProperty("comment", tracking.comment)
            tracking.signatureIdS3?.let { body.add("employeeSignature", it.toJsonElement()) }
            // The date and the events array are added only when the tracking has a date, so a
            // dateless tracking sends none of its ranges; the day is taken as the instant of its
            // midnight in UTC.
            tracking.date?.let { date ->
                body.addProperty(
                    "date",
                    q0_2.c(
                        Date.from(
                            date.atStartOfDay(ZoneOffset.UTC).toInstant()
                        )
                    )
                )
                val events = JsonArray()
                for (range in ranges) {
                    val rangeJson = JsonObject()
                    // Start and end are read as UTC wall-clock times, and a missing bound yields a
                    // null property instead of being omitted.
                    rangeJson.addProperty(
                        "start",
                        range.start?.let {
                            q0_2.c(
                                Date.from(
                                    it.toInstant(ZoneOffset.UTC)
                                )
                            )
                        })
                    rangeJson.addProperty(
                        "end",
                        range.end?.let {
                            q0_2.c(
                                Date.from(
                                    it.toInstant(ZoneOffset.UTC)
                                )
                            )
                        })
                    rangeJson.addProperty("type", range.typeId)
                    // Adding a null element stores JSON null, so customFields is present on every
                    // range even when unset.
                    rangeJson.add("customFields", range.customFields?.toJsonElement())
                    // Interventions are omitted entirely for a null or empty list, unlike
                    // customFields.
                    range.interventionList?.takeIf { it.isNotEmpty() }?.also { interventionList ->
                        val interventionArray = JsonArray()
                        for (intervention in interventionList) {
                            interventionArray.add(intervention)
                        }
                        rangeJson.add("interventions", interventionArray)
                    }
                    events.add(rangeJson)
                }
                body.add("events", events)
            }
            val sessionToken = company.sessionFor(AppModule.ALIA)
            val api = ApiClientFactory.createApiWithSession(context, sessionToken)
            // An existing server id means the tracking is updated, otherwise it is created.
            val calledApi = tracking.timeTrackingId?.takeIf { it.isNotEmpty() }?.let { trackingId ->
                api.updateTimeTrackingAlias(trackingId, body)
            } ?: api.createTimeTrackingAlias(body)
            // execute runs the request synchronously on the calling thread.
            val response = calledApi.execute()
            // A failed status throws before any local data changes, leaving the stored ranges and
            // record untouched.
            if (!response.raw().isSuccessful) {
                throw ResponseFailureException(response)
            }
            // The ids returned for this row are deleted before the server's ranges are stored, so
            // the row keeps only the returned set.
            val timeRangeIds = N5_2.m(rowId)
            TimeTrackingRangeDao.deleteRanges(timeRangeIds)
            // A success with no body fails here with IllegalStateException; use closes the body
            // once it has been parsed.
            val bodyElm = checkNotNull(response.body())
            val json = (bodyElm as ResponseBody).use { N5_2.s(it.charStream()).asJsonObject }
            // The parsed reply is applied through readJson before saving, and the same reply
            // supplies the ranges stored under this row id.
            tracking.readJson(json)
            TimeTrackingDao.saveRecord(tracking)
            ApiDataHelper.saveTimeTrackingRanges(json, rowId)
            // The date is read after readJson has run, so the published event carries the record's
            // date as it stands after the reply.
            tracking.date?.let { date ->
                AppEventHub.dataEvents.publish(DirectionsPoint(userId, date, 3))
            }
        }
    }
}

/** Uploads the employee signature of a time tracking and stores the returned file reference. */
@Throws(ResponseFailureException::class)
fun uploadSignature(context: Context, company: Company, rowId: Long) {
    val tracking = TimeTrackingDao.loadRecord(rowId)
    // Only a record whose signature is in UPLOADING is sent; any other state, or a missing record,
    // does nothing.
    if (tracking != null && tracking.signatureUploadState === UploadState.UPLOADING) {
        val fileData = SignatureImage(tracking)
        val part = Drawing.buildPart(context, fileData)
        // When buildPart returns null no request is made and the state stays UPLOADING.
        if (part != null) {
            val sessionToken = company.sessionFor(AppModule.ALIA)
            val uploaderApi = ApiClientFactory.createUploaderApi(context, sessionToken, null)
            val response = uploaderApi.uploadFile(part).execute()
            if (!response.raw().isSuccessful) {
                throw ResponseFailureException(response)
            }
            val bodyElm = checkNotNull(response.body())
            // Only the first element of the returned JSON array is kept; an empty array throws
            // IndexOutOfBoundsException.
            val json = (bodyElm as ResponseBody).use { N5_2.s(it.charStream()).asJsonArray.get(0) }
            // The record is loaded again rather than reusing tracking, so only the two signature
            // fields are written over whatever was saved while the upload ran; a record gone by
            // then is not recreated.
            val update = TimeTrackingDao.loadRecord(rowId)
            if (update != null) {
                update.signatureIdS3 = JsonValue(json)
                update.signatureUploadState = UploadState.UPLOADED
                TimeTrackingDao.saveRecord(update)
            }
        }
    }
}
