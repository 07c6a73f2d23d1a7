/*
 * A time tracking type as stored in the local database: fillContentValues writes its columns and
 * init reads them back from a Cursor, with the column names in both methods kept in step. The
 * nested Type enum supplies each kind's stored code, display order, icon and card colours. TYPE is
 * persisted as the enum code and restored through findTypeByLabel, so a stored code that no longer
 * matches any constant comes back as a null type.
 */
package fr.cytelix.alia.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import androidx.annotation.ColorInt
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import compat.ThemeColors
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import fr.cytelix.alia.R
import fr.cytelix.utils.JsonValue
import com.mikepenz.iconics.typeface.IIcon
import app.timetracking.TypeDescriptor
import java.util.Date

class AliaTimeTrackingType : CursorInitializer, IdentifiedRecord {
    /**
     * -1 marks a record not yet tied to a user; init keeps the current value when the column is
     * null.
     */
    var userId: Long = -1L
    var timeTrackingTypeId: String? = null
    var companyId: String? = null
    var label: String = ""
    var type: Type? = null
    var isDefault = false
    var isDurationIgnored = false
    var customFields: JsonValue? = null
    var isDeleted = false
    var isArchived = false
    var createdAt: Date? = null
    var updatedAt: Date? = null
    /**
     * Null until the record has been saved; exposed through getId and setId for IdentifiedRecord.
     */
    @JvmField var id: Long? = null; override fun getId(): Long? = id; override fun setId(id: Long?) { this.id = id }
    /**
     * Alias of id: reading or writing rowId reads or writes the same field.
     */
    var rowId: Long? get() = id; set(value) { id = value }

    /**
     * ID is not written here, so the row key is left to the insert or update that uses these
     * values.
     */
    override fun fillContentValues(cv: ContentValues) {
        o_2.D(cv, "USER_ID", userId)
        o_2.E(cv, "TIME_TRACKING_TYPE_ID", timeTrackingTypeId)
        o_2.E(cv, "COMPANY_ID", companyId)
        o_2.E(cv, "LABEL", label)
        // A null type is written as a null TYPE value.
        o_2.E(cv, "TYPE", type?.code)
        o_2.C(cv, "IS_DEFAULT", isDefault)
        o_2.C(cv, "IS_DURATION_IGNORED", isDurationIgnored)
        o_2.z(cv, "CUSTOM_FIELDS", customFields)
        o_2.C(cv, "IS_DELETED", isDeleted)
        o_2.C(cv, "IS_ARCHIVED", isArchived)
        o_2.G(cv, "CREATED_AT", createdAt)
        o_2.G(cv, "UPDATED_AT", updatedAt)
    }

    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        userId = o_2.r(cursor, cursor.getColumnIndex("USER_ID")) ?: userId
        timeTrackingTypeId = o_2.u(cursor, cursor.getColumnIndex("TIME_TRACKING_TYPE_ID"))
        companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"))
        // A null LABEL column keeps the current label, which starts as an empty string, so label
        // itself never becomes null.
        label = o_2.u(cursor, cursor.getColumnIndex("LABEL")) ?: label
        // An unknown code yields a null type rather than an error.
        type = o_2.u(cursor, cursor.getColumnIndex("TYPE"))?.let { Type.findTypeByLabel(it) }
        isDefault = o_2.j(cursor, cursor.getColumnIndex("IS_DEFAULT"))
        isDurationIgnored = o_2.j(cursor, cursor.getColumnIndex("IS_DURATION_IGNORED"))
        customFields = o_2.o(cursor, cursor.getColumnIndex("CUSTOM_FIELDS"))
        isDeleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"))
        isArchived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"))
        createdAt = o_2.k(cursor, cursor.getColumnIndex("CREATED_AT"))
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"))
    }

    /**
     * order is not unique: HOTEL and MEAL share 1 with WORK.
     */
    enum class Type(val code: String, val order: Int, val icon: IIcon) {
        WORK("work", 1, CommunityMaterial.Icon.cmd_briefcase_outline),
        TRAVEL("travel", 2, CommunityMaterial.Icon.cmd_car_outline),
        PAUSE("pause", 3, CommunityMaterial.Icon3.cmd_pause_circle_outline),
        ABSENCE("absence", 4, CommunityMaterial.Icon.cmd_clock_out),
        HOTEL("hotel", 1, CommunityMaterial.Icon.cmd_bed_outline),
        MEAL("meal", 1, CommunityMaterial.Icon3.cmd_silverware_fork_knife);

        companion object {
            /**
             * HOTEL and MEAL are left out of this list.
             */
            val PRIMARY_TYPES = listOf(
                WORK,
                TRAVEL,
                PAUSE,
                ABSENCE
            )

            /**
             * Compares against code exactly and with case, so "Work" finds nothing and returns
             * null.
             */
            fun findTypeByLabel(label: String): Type? = entries.firstOrNull { it.code == label }
        }

        @ColorInt
        fun getBackgroundColor(context: Context) = when (this) {
            WORK -> ThemeColors.getColor(context, R.color.card_work_background_color)
            TRAVEL -> ThemeColors.getColor(context, R.color.card_travel_background_color)
            PAUSE -> ThemeColors.getColor(context, R.color.card_pause_background_color)
            ABSENCE -> ThemeColors.getColor(context, R.color.card_absence_background_color)
            else -> Color.WHITE
        }

        @ColorInt
        fun getTextColor(context: Context) = when (this) {
            WORK -> ThemeColors.getColor(context, R.color.card_work_text_color)
            TRAVEL -> ThemeColors.getColor(context, R.color.card_travel_text_color)
            PAUSE -> ThemeColors.getColor(context, R.color.card_pause_text_color)
            ABSENCE -> ThemeColors.getColor(context, R.color.card_absence_text_color)
            else -> Color.BLACK
        }
    }


    companion object {
        val TABLE_SCHEMA = u6_2(4, 0)

        @JvmField val COLUMN_SCHEMA = TypeDescriptor(3)
    }
}
