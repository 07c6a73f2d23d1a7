package fr.cytelix.alia.model

import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import account.Company
import app.dao2.AbsenceDao
import fr.cytelix.alia.R
import fr.cytelix.alia.model.dao.AbsenceAttachmentDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.SolicaDbUtils
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState
import json.optArray
import json.optBoolean
import json.optDouble
import json.optObject
import json.optString
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

object AbsenceUtils {
    /**
     * Returns an empty string when either date is missing. The start counts as morning only before
     * 12:00, while the end counts as morning up to 12:59, so a noon boundary reads as afternoon
     * for a start and morning for an end.
     */
    fun describe(context: Context, absence: Absence): String {
        val start = absence.startDate ?: return ""
        val end = absence.endDate ?: return ""
        val startDate = DateFormat.getDateInstance(DateFormat.SHORT).format(start)
        val startTime =
            if (isMorning(start, true)) context.getString(R.string.morning)
            else context.getString(R.string.afternoon)
        val endDate = DateFormat.getDateInstance(DateFormat.SHORT).format(end)
        val endTime =
            if (isMorning(end, false)) context.getString(R.string.morning)
            else context.getString(R.string.afternoon)
        return context.getString(
            R.string.origin_destination_pattern,
            startDate,
            startTime,
            endDate,
            endTime
        )
    }

    /**
     * Keeps only the day, in the default time zone. top gives 11:59:59.999 (end of the morning),
     * otherwise 23:59:59.999. For example, 15:20 on a day maps to 11:59:59.999 or 23:59:59.999 of
     * that same day.
     */
    fun atDayBound(date: Date, top: Boolean): Date {
        val source = Calendar.getInstance()
        source.time = date
        val cal = Calendar.getInstance()
        cal.clear()
        cal[Calendar.DAY_OF_MONTH] = source[Calendar.DAY_OF_MONTH]
        cal[Calendar.MONTH] = source[Calendar.MONTH]
        cal[Calendar.YEAR] = source[Calendar.YEAR]
        if (top) {
            cal[Calendar.HOUR_OF_DAY] = 11
            cal[Calendar.MINUTE] = 59
            cal[Calendar.SECOND] = 59
            cal[Calendar.MILLISECOND] = 999
        } else {
            cal[Calendar.HOUR_OF_DAY] = 23
            cal[Calendar.MINUTE] = 59
            cal[Calendar.SECOND] = 59
            cal[Calendar.MILLISECOND] = 999
        }
        return cal.time
    }

    fun isMorning(date: Date, strict: Boolean): Boolean {
        val cal = Calendar.getInstance()
        cal.time = date
        return if (strict) cal[Calendar.HOUR_OF_DAY] < 12
        else cal[Calendar.HOUR_OF_DAY] <= 12
    }

    /**
     * Upserts by server _id and userId; JSON without _id is ignored.
     */
    fun importAbsence(json: JsonObject, userId: Long) {
        val absenceId = json.optString("_id") ?: return
        val useAbsence = AbsenceDao.findOne(absenceId, userId) ?: Absence().apply {
            this.userId = userId
        }
        // Update data of instance
        useAbsence.apply {
            this.absenceId = json.optString("_id")
            // Employee and confirmation fields change only when those objects are present,
            // otherwise the stored values stay.
            json.optObject("employee")?.let {
                employeeId = it.optString("_id")
                employeeFirstName = it.optString("firstname")
                employeeLastName = it.optString("lastname")
            }
            companyId = json.optString("company")
            createdAt = q0_2.o(json.optString("createdAt"))
            updatedAt = q0_2.o(json.optString("updatedAt"))
            startDate = q0_2.o(json.optString("start"))
            endDate = q0_2.o(json.optString("end"))
            isArchived = json.optBoolean("isArchived", false)
            isDeleted = json.optBoolean("isDeleted", false)
            days = json.optDouble("days", 0.0)
            comment = json.optString("comment")
            type = json.optString("type")
            absenceType = json.optString("absenceType")
            employeesValidators = json.optArray("employeesValidators")?.run { JsonValue(this) }
            needJustify = json.optBoolean("needJustify", false)
            adminComment = json.optString("adminComment")
            json.optObject("confirmation")?.let {
                // Matched case-insensitively against apiValue; an unknown state becomes null.
                confirmationState = it.optString("state")?.let { state ->
                    Absence.State.entries.find { it.apiValue.equals(state, ignoreCase = true) }
                }
                confirmationDate = q0_2.o(it.optString("date"))
                confirmationComment = it.optString("comment")
                confirmationUser = it.optObject("user")?.run { JsonValue(this) }
            }
        }
        // Saving comes first because attachments are keyed on the local id assigned here.
        AbsenceDao.save(useAbsence)
        val absenceRef = useAbsence.id ?: return
        // A missing, null or non-array files value returns before the prune step, so local
        // attachments are left untouched. An empty array still reaches the prune step with an
        // empty list.
        val files = try {
            json.get("files")?.takeIf { it !is JsonNull }?.asJsonArray
        } catch (e: Exception) {
            null
        } ?: return
        val existingS3Ids = ArrayList<String>()
        for (file in files) {
            val fileJson = file.asJsonObject
            // A file without a readable _id is neither saved nor added to the kept list.
            val s3Id = try {
                fileJson.get("_id")?.takeIf { it !is JsonNull }?.asString
            } catch (e: Exception) {
                null
            }
            val savedS3Id = if (s3Id == null) {
                null
            } else {
                var attachment = JobApplication.instance.database.readableDatabase
                    .query(
                        "ABSENCE_ATTACHMENT",
                        null,
                        "ABSENCE_ID = ? AND ID_S3 = ?",
                        arrayOf(absenceRef.toString(), s3Id),
                        null,
                        null,
                        null,
                        "1"
                    )
                    .use { cursor -> SolicaDbUtils.first<AbsenceAttachment>(cursor) }
                // Files coming from the server count as uploaded. The state is set again after
                // t0_2.n so it ends UPLOADED whatever the JSON filled in.
                val state = UploadState.UPLOADED
                if (attachment == null) {
                    attachment = AbsenceAttachment().apply {
                        uploadState = state
                        this.absenceId = absenceRef
                    }
                }
                t0_2.n(attachment, fileJson)
                attachment.uploadState = state
                AbsenceAttachmentDao.INSTANCE.saveRecord(attachment)
                // The id kept is the one on the attachment after filling, not the raw JSON value.
                attachment.s3Id
            }
            if (savedS3Id != null) {
                existingS3Ids.add(savedS3Id)
            }
        }
        AbsenceAttachmentDao.deleteAllForAbsenceNotInList(absenceRef, existingS3Ids)
    }

    /**
     * Synchronous call that blocks the calling thread. It throws ResponseFailureException on an
     * unsuccessful response.
     */
    fun fetchDayTaken(
        context: Context,
        userCompany: Company,
        start: Date,
        end: Date
    ): Double {
        val body = JsonObject().apply {
            addProperty(
                "start",
                q0_2.c(q0_2.b(start, true).time)
            )
            addProperty(
                "end",
                q0_2.c(q0_2.b(end, true).time)
            )
        }
        val response =
            ApiClientFactory.createApiWithSession(context, userCompany.sessionFor(AppModule.ALIA))
                .getAbsenceDayTaken(body)
                .execute()
        if (!response.isSuccessful)
            throw ResponseFailureException(response)
        // A null body or a missing dayTaken field throws here.
        return N5_2.s(response.body()!!.string()).asJsonObject["dayTaken"].asDouble
    }
}
