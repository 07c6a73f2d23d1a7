/*
 * Holds one employee's time-tracking day as a local database row: meals, hotels, comment,
 * signature data and review status. Server JSON comes in through readJson and the database row
 * through init, usually via ENTITY_FACTORY. fillContentValues writes the row back under the same
 * column names init reads. status starts as DIRTY, and both readJson and init replace it only with
 * a value they recognise, so an unrecognised input keeps the current status.
 */
package fr.cytelix.alia.model

import android.content.ContentValues
import android.database.Cursor
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2
import com.google.gson.JsonObject
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import json.JsonHelpers

class AliaTimeTracking() : CursorInitializer, IdentifiedRecord {
    @JvmField var id: Long? = null; override fun getId(): Long? = id; override fun setId(id: Long?) { this.id = id }
    var rowId: Long? get() = id; set(value) { id = value }
    var timeTrackingId: String? = null;
    var userId: Long = -1;
    var employeeId: String? = null;
    var date: LocalDate? = null;

    /**
     * The delegated no-argument constructor runs every property initializer first, including those
     * declared below. Only then are these three fields set.
     */
    constructor(userId: Long, employeeId: String?, date: LocalDate?) : this() {
        this.userId = userId
        this.employeeId = employeeId
        this.date = date
    }

    var meals: JsonValue? = null
    var hotels: JsonValue? = null
    var comment: String? = null
    var signatureDrawingJson: JsonValue? = null
    var signatureUploadState: UploadState = UploadState.UPLOADED
    var signatureIdS3: JsonValue? = null
    /**
     * New instances start as DIRTY. This is also the fallback that readJson and init keep when
     * they cannot recognise a status.
     */
    var status: Status? = Status.DIRTY
    var isDeleted: Boolean= false;
    var isArchived: Boolean= false;
    var createdAt: Date?= null;
    var updatedAt: Date?= null;
    var lastSyncDate: LocalDateTime?= null;

    enum class Status {
        DIRTY,
        SAVING,
        FAILED,
        PENDING,
        VALIDATED
    }

    /**
     * Only fields present in this JSON are updated. id, userId, the signature fields and
     * lastSyncDate keep their current values.
     */
    fun readJson(json: JsonObject) {
        timeTrackingId = JsonHelpers.optString(json, "_id")
        employeeId = JsonHelpers.optString(json, "employee")
        // The parsed instant's calendar day is taken in UTC. An instant just after local midnight
        // in a zone ahead of UTC therefore lands on the previous day.
        date = JsonHelpers.optString(json, "date")?.let { q0_2.o(it) }?.let {
            LocalDate.from(it.toInstant().atOffset(ZoneOffset.UTC))
        }
        meals = JsonHelpers.readElement(json, "meals")?.let { JsonValue(it) }
        hotels = JsonHelpers.readElement(json, "hotels")?.let { JsonValue(it) }
        comment = JsonHelpers.optString(json, "comment")
        // Plain let, not ?.let, so a missing status reaches else and keeps the current value.
        // Lowercasing with Locale.US lets "Validated" map to VALIDATED. A value such as "draft"
        // keeps, for example, DIRTY.
        status = JsonHelpers.optString(json, "status")?.lowercase(Locale.US).let {
            when (it) {
                "pending" -> Status.PENDING
                "validated" -> Status.VALIDATED
                else -> status
            }
        }
        // A missing flag resets to false rather than keeping the current value.
        isDeleted = JsonHelpers.optBoolean(json, "isDeleted", false)
        isArchived = JsonHelpers.optBoolean(json, "isArchived", false)
        createdAt = q0_2.o(JsonHelpers.optString(json, "createdAt"))
        updatedAt = q0_2.o(JsonHelpers.optString(json, "updatedAt"))
    }

    fun setMeals(value: List<*>) {
        // An empty list clears meals to null instead of storing an empty array.
        meals = value.takeIf { it.isNotEmpty() }?.let {
            u6_2.y(it)?.let { array -> JsonValue(array) }
        }
    }

    override fun fillContentValues(contentValues: ContentValues) {
        o_2.D(contentValues, "USER_ID", userId);
        o_2.E(contentValues, "TIME_TRACKING_ID", timeTrackingId)
        o_2.E(contentValues, "EMPLOYEE_ID", employeeId);
        contentValues.apply {
            // The date is stored as ISO_LOCAL_DATE text (yyyy-MM-dd), which init parses back with
            // the same formatter.
            if (date == null) {
                putNull("DATE")
            } else {
                put("DATE", date?.format(DateTimeFormatter.ISO_LOCAL_DATE))
            }
        }
        o_2.z(contentValues, "MEALS", meals)
        o_2.z(contentValues, "HOTELS", hotels)
        o_2.E(contentValues, "COMMENT", comment)
        o_2.z(contentValues, "SIGNATURE_DRAWING_JSON", signatureDrawingJson)
        o_2.B(contentValues, "SIGNATURE_UPLOAD_STATE", signatureUploadState)
        o_2.z(contentValues, "SIGNATURE_ID_S3", signatureIdS3)
        contentValues.apply {
            // Stored by enum name so init can restore it with Status.valueOf.
            if (status == null) {
                putNull("STATUS")
            } else {
                put("STATUS", status?.name)
            }
        }
        o_2.C(contentValues, "IS_DELETED", isDeleted);
        o_2.C(contentValues, "IS_ARCHIVED", isArchived);
        o_2.G(contentValues, "CREATED_AT", createdAt);
        o_2.G(contentValues, "UPDATED_AT", updatedAt);
        o_2.F(contentValues, "LAST_SYNC_DATE", lastSyncDate);
    }

    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        userId = o_2.r(cursor, cursor.getColumnIndex("USER_ID")) ?: userId;
        timeTrackingId = o_2.u(cursor, cursor.getColumnIndex("TIME_TRACKING_ID"))
        employeeId = o_2.u(cursor, cursor.getColumnIndex("EMPLOYEE_ID"));
        // An empty string is treated like null. Unparseable text is logged and also gives null.
        date = o_2.u(cursor, cursor.getColumnIndex("DATE"))
            ?.takeIf { it.length > 0 }
            ?.let { d ->
                try {
                    LocalDate.parse(d, DateTimeFormatter.ISO_LOCAL_DATE)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        meals = o_2.o(cursor, cursor.getColumnIndex("MEALS"))
        hotels = o_2.o(cursor, cursor.getColumnIndex("HOTELS"))
        comment = o_2.u(cursor, cursor.getColumnIndex("COMMENT"))
        signatureDrawingJson = o_2.o(cursor, cursor.getColumnIndex("SIGNATURE_DRAWING_JSON"))
        // The field's current value is passed in, which is UPLOADED on a fresh instance.
        signatureUploadState = o_2.v(cursor, cursor.getColumnIndex("SIGNATURE_UPLOAD_STATE"), signatureUploadState)
        signatureIdS3 = o_2.o(cursor, cursor.getColumnIndex("SIGNATURE_ID_S3"))
        // An unknown name is logged and, like a null column, falls back to the current status. A
        // row read through ENTITY_FACTORY therefore gets DIRTY.
        status = o_2.u(cursor, cursor.getColumnIndex("STATUS"))?.let {
            try {
                Status.valueOf(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: status;
        isDeleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
        isArchived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"));
        createdAt = o_2.k(cursor, cursor.getColumnIndex("CREATED_AT"));
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"));
        lastSyncDate = o_2.q(cursor, cursor.getColumnIndex("LAST_SYNC_DATE"));
    }

    companion object {
        /**
         * Builds a fresh AliaTimeTracking from the cursor's current row. Any field init falls back
         * on keeps its default, such as userId -1 and status DIRTY.
         */
        @JvmField
        val ENTITY_FACTORY: (Cursor) -> AliaTimeTracking = { cursor ->
            AliaTimeTracking().apply {
                init(cursor)
            }
        }
    }
}
