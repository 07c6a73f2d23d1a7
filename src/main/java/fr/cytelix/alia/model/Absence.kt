/*
 * Holds one employee absence as a local database row and feeds it to the upload and status display
 * code. A row is read by init, usually through ENTITY_FACTORY, and written back by
 * fillContentValues under the same column names, so the two must change together. The confirmation
 * state is stored as its API string and the upload state as its enum name. getUploadableState and
 * iconForStatus turn those into what the upload screens show. Several properties are only second
 * names over the stored fields, so setting either name changes the same value.
 */
package fr.cytelix.alia.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import androidx.core.content.ContextCompat
import com.google.android.gms.internal.mlkit_common.o_2
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import fr.cytelix.utils.JsonValue
import java.util.Date
import upload.Uploadable
import upload.StatusIcon
import upload.UploadableState

class Absence: CursorInitializer, IdentifiedRecord, Uploadable {
    companion object {
        /**
         * Builds a fresh Absence from the cursor's current row. The cursor must already be
         * positioned, and a USER_ID that reads as null leaves userId at its default of -1.
         */
        @JvmField
        val ENTITY_FACTORY: (Cursor) -> Absence = { cursor ->
            Absence().apply {
                init(cursor)
            }
        }
    }

    @JvmField var id: Long? = null; override fun getId(): Long? = id; override fun setId(id: Long?) { this.id = id }
    var rowId: Long? get() = id; set(value) { id = value }

    /**
     * Remote identifier, also reachable as remoteId and stored in ABSENCE_ID. It is separate from
     * the local row id.
     */
    var absenceId: String? = null;
    var userId: Long = -1;
    var employeeId: String?= null;
    var employeeFirstName: String?= null;
    var employeeLastName: String?= null;
    var companyId: String?= null;
    var createdAt: Date?= null;
    var updatedAt: Date?= null;
    var startDate: Date?= null;
    var endDate: Date?= null;
    var isArchived: Boolean= false;
    var isDeleted: Boolean= false;
    var days: Double= 0.0;
    var comment: String?= null;
    var type: String?= null;
    var absenceType: String?= null;
    /**
     * Expected to hold a JSON array of objects that each carry an "employee" string. hasValidator
     * scans it.
     */
    var employeesValidators: JsonValue? = null
    /**
     * When null, getUploadableState reports confirmationState instead of an upload outcome. It is
     * stored by enum name.
     */
    var uploadState: AbsenceUploadState? = null
    var needJustify: Boolean= false;
    var adminComment: String?= null;
    var uploadActionComment: String?= null;
    /**
     * Stored by State.apiValue, not by enum name, so a DELETED state is written as null.
     */
    var confirmationState: State?= null;
    var confirmationDate: Date?= null;
    var confirmationComment: String?= null;
    var confirmationUser: JsonValue?= null

    // The names the absence screens use for the fields above.
    var state: State? get() = confirmationState; set(value) { confirmationState = value }
    var remoteId: String? get() = absenceId; set(value) { absenceId = value }
    var stateDate: Date? get() = confirmationDate; set(value) { confirmationDate = value }
    var stateComment: String? get() = confirmationComment; set(value) { confirmationComment = value }
    var stateUser: JsonValue? get() = confirmationUser; set(value) { confirmationUser = value }
    var decisionComment: String? get() = uploadActionComment; set(value) { uploadActionComment = value }
    var modificationDate: Date? get() = updatedAt; set(value) { updatedAt = value }
    val isNeedJustify: Boolean get() = needJustify
    /** A justification is required for this absence. */
    val hasAlert: Boolean get() = needJustify
    val fullName: String @JvmName("fullNameValue") get() = getFullName()
    fun canBeValidatedBy(employeeId: String?): Boolean = hasValidator(employeeId)

    /** The absence type is kept by its label. */
    val absenceTypeName: String? get() = absenceType

    fun getFullName(): String {
        // Gives last name, then a space, then first name, trimmed. A null or empty part becomes
        // "". For example, last name "Doe" and an empty first name give "Doe " and then "Doe". If
        // both parts are missing the result is "".
        return "${employeeLastName?.takeIf { it.isNotEmpty() } ?: ""} ${employeeFirstName?.takeIf { it.isNotEmpty() } ?: ""}".trim()
    }

    /**
     * Returns true as soon as an element's "employee" equals employeeId. A null employeeId never
     * matches, because each compared value comes from asString.
     */
    fun hasValidator(employeeId: String?): Boolean {
        try {
            val array = employeesValidators?.jsonElement?.asJsonArray
            array?.forEach {
                val e = it.asJsonObject.get("employee").asString
                if (employeeId == e) {
                    return true;
                }
            }
        } catch (e: Exception) {
            // An element that is not an object with a string "employee" throws and ends the scan
            // here. The method then returns false, even if a later element would have matched.
            e.printStackTrace()
        }
        return false;
    }

    enum class State {
        SENT,
        PENDING,
        PARTIAL_ACCEPTED,
        ACCEPTED,
        REFUSED,
        CANCELED,
        DELETED;

        val apiValue: String?
            get() = when (this) {
                // SENT maps to "sending", not "sent". DELETED has no API value, so init's lookup
                // can never produce it.
                SENT -> "sending"
                PENDING -> "pending"
                PARTIAL_ACCEPTED -> "partial-accepted"
                ACCEPTED -> "accepted"
                REFUSED -> "refused"
                CANCELED -> "canceled"
                DELETED -> null
            }
    }

    /**
     * Each action has a matching UPLOAD_VALIDATE_*_FAILED value in AbsenceUploadState.
     * UPLOAD_FAILED covers the other failures.
     */
    enum class Action() {
        ACCEPT(),
        REFUSE(),
        CANCEL(),
        DELETE()
    }

    enum class AbsenceUploadState {
        UPLOADING,
        UPLOAD_FAILED,
        UPLOAD_VALIDATE_ACCEPT_FAILED,
        UPLOAD_VALIDATE_REFUSE_FAILED,
        UPLOAD_VALIDATE_CANCEL_FAILED,
        UPLOAD_VALIDATE_DELETE_FAILED
    }

    /**
     * Columns written here must keep the names init reads, or a saved field comes back as its
     * default.
     */
    override fun fillContentValues(contentValues: ContentValues) {
        o_2.D(contentValues, "USER_ID", userId);
        o_2.E(contentValues, "ABSENCE_ID", absenceId);
        o_2.E(contentValues, "EMPLOYEE_ID", employeeId);
        o_2.E(contentValues, "EMPLOYEE_FIRSTNAME", employeeFirstName);
        o_2.E(contentValues, "EMPLOYEE_LASTNAME", employeeLastName);
        o_2.E(contentValues, "COMPANY_ID", companyId);
        o_2.G(contentValues, "CREATED_AT", createdAt);
        o_2.G(contentValues, "UPDATED_AT", updatedAt);
        o_2.G(contentValues, "START", startDate);
        o_2.G(contentValues, "END", endDate);
        o_2.C(contentValues, "IS_ARCHIVED", isArchived);
        o_2.C(contentValues, "IS_DELETED", isDeleted);
        contentValues.put("DAYS", days);
        o_2.E(contentValues, "COMMENT", comment);
        o_2.E(contentValues, "TYPE", type);
        o_2.E(contentValues, "ABSENCE_TYPE", absenceType);
        o_2.z(contentValues, "EMPLOYEES_VALIDATORS", employeesValidators)
        contentValues.apply {
            // Null is written explicitly so that an update clears an earlier upload state instead
            // of keeping it.
            if (uploadState == null) {
                putNull("UPLOAD_STATE")
            } else {
                put("UPLOAD_STATE", uploadState!!.name)
            }
        }
        o_2.C(contentValues, "NEED_JUSTIFY", needJustify);
        o_2.E(contentValues, "ADMIN_COMMENT", adminComment);
        o_2.E(contentValues, "UPLOAD_ACTION_COMMENT", uploadActionComment);
        o_2.E(contentValues, "CONFIRMATION_STATE", confirmationState?.apiValue);
        o_2.G(contentValues, "CONFIRMATION_DATE", confirmationDate);
        o_2.E(contentValues, "CONFIRMATION_COMMENT", confirmationComment);
        o_2.z(contentValues, "CONFIRMATION_USER", confirmationUser);
    }

    override fun getUploadableState(): UploadableState {
        // With no upload state, the result carries confirmationState and both flags are false.
        // UPLOADING sets only the first flag. Every failure value sets only the second flag, and
        // none of them carries a state.
        return when (uploadState
            ?: return UploadableState(false, false, confirmationState)) {
            AbsenceUploadState.UPLOADING -> UploadableState(true, false, null)
            AbsenceUploadState.UPLOAD_FAILED -> UploadableState(false, true, null)
            AbsenceUploadState.UPLOAD_VALIDATE_ACCEPT_FAILED -> UploadableState(false, true, null)
            AbsenceUploadState.UPLOAD_VALIDATE_REFUSE_FAILED -> UploadableState(false, true, null)
            AbsenceUploadState.UPLOAD_VALIDATE_CANCEL_FAILED -> UploadableState(false, true, null)
            AbsenceUploadState.UPLOAD_VALIDATE_DELETE_FAILED -> UploadableState(false, true, null)
        }
    }

    override fun iconForStatus(context: Context, status: Any?): StatusIcon {
        // status must be a non-null State, otherwise the cast throws. SENT, PENDING and
        // PARTIAL_ACCEPTED share the clock icon.
        val state = status as State
        val icon = when (state) {
            State.SENT, State.PENDING, State.PARTIAL_ACCEPTED -> CommunityMaterial.Icon.cmd_account_clock
            State.ACCEPTED -> CommunityMaterial.Icon.cmd_check
            State.REFUSED -> CommunityMaterial.Icon.cmd_close
            State.CANCELED -> CommunityMaterial.Icon.cmd_cancel
            State.DELETED -> CommunityMaterial.Icon.cmd_delete_outline
        }
        // Both colour lists use raw resource ids, resolved against the given context by
        // ContextCompat.getColor. PENDING and PARTIAL_ACCEPTED share both colours.
        val colorRes = when (state) {
            State.SENT -> 2131100458
            State.PENDING, State.PARTIAL_ACCEPTED -> 2131100457
            State.ACCEPTED -> 2131100456
            State.REFUSED -> 2131099676
            State.CANCELED -> 2131099675
            State.DELETED -> 2131100492
        }
        val textColorRes = when (state) {
            State.SENT -> 2131100453
            State.PENDING, State.PARTIAL_ACCEPTED -> 2131100452
            State.ACCEPTED -> 2131100451
            State.REFUSED -> 2131099674
            State.CANCELED -> 2131099673
            State.DELETED -> 2131099725
        }
        return StatusIcon(
            icon,
            ContextCompat.getColor(context, colorRes),
            ContextCompat.getColor(context, textColorRes)
        )
    }

    /**
     * Reads every column fillContentValues writes, plus the local ID. Nothing else has to be
     * called on the object first.
     */
    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        userId = o_2.r(cursor, cursor.getColumnIndex("USER_ID")) ?: userId
        absenceId = o_2.u(cursor, cursor.getColumnIndex("ABSENCE_ID"));
        employeeId = o_2.u(cursor, cursor.getColumnIndex("EMPLOYEE_ID"));
        employeeFirstName = o_2.u(cursor, cursor.getColumnIndex("EMPLOYEE_FIRSTNAME"));
        employeeLastName = o_2.u(cursor, cursor.getColumnIndex("EMPLOYEE_LASTNAME"));
        companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
        createdAt = o_2.k(cursor, cursor.getColumnIndex("CREATED_AT"));
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"));
        startDate = o_2.k(cursor, cursor.getColumnIndex("START"));
        endDate = o_2.k(cursor, cursor.getColumnIndex("END"));
        isArchived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"));
        isDeleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
        days = o_2.l(cursor, cursor.getColumnIndex("DAYS"));
        comment = o_2.u(cursor, cursor.getColumnIndex("COMMENT"));
        type = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
        absenceType = o_2.u(cursor, cursor.getColumnIndex("ABSENCE_TYPE"));
        employeesValidators = o_2.o(cursor, cursor.getColumnIndex("EMPLOYEES_VALIDATORS"))
        // A stored name that is no longer an AbsenceUploadState constant is logged and becomes
        // null, so the row is treated as having no upload in progress.
        uploadState = o_2.u(cursor, cursor.getColumnIndex("UPLOAD_STATE"))?.let {
            try {
                AbsenceUploadState.valueOf(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        needJustify = o_2.j(cursor, cursor.getColumnIndex("NEED_JUSTIFY"));
        adminComment = o_2.u(cursor, cursor.getColumnIndex("ADMIN_COMMENT"));
        uploadActionComment = o_2.u(cursor, cursor.getColumnIndex("UPLOAD_ACTION_COMMENT"));
        confirmationState =
            o_2.u(cursor, cursor.getColumnIndex("CONFIRMATION_STATE"))?.let { apiKey ->
                State.values().firstOrNull { apiKey.equals(it.apiValue) }
            }
        confirmationDate = o_2.k(cursor, cursor.getColumnIndex("CONFIRMATION_DATE"));
        confirmationComment = o_2.u(cursor, cursor.getColumnIndex("CONFIRMATION_COMMENT"));
        confirmationUser = o_2.o(cursor, cursor.getColumnIndex("CONFIRMATION_USER"));

    }
}
