/*
 * Holds one fluid detector record and moves it between three forms: a local database row, a JSON
 * body built for sending, and a JSON object received from the server. fillContentValues writes
 * columns that init(cursor) reads back under the same names, so the two must change together.
 * fillJson sends only the name, the type and a customFields object holding fluid codes and check
 * dates. fillFromJson reads server-only fields such as _id, company and the timestamps, plus the
 * same customFields keys. Fluid types are kept as arrays of codes and rebuilt through
 * findFluidType, so codes it does not recognise are dropped.
 */
package fr.cytelix.fluidtech.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_common.R4_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import extensions.findFluidType
import json.optArray
import json.optBoolean
import json.optObject
import json.optString
import fr.cytelix.utils.UploadState
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import java.util.Date

/**
 * userId is -1 when built with the no-argument constructor; init keeps the current value when the
 * row yields no USER_ID.
 */
open class FluidDetector constructor(
    var userId: Long
) : IdentifiedRecord, CursorInitializer {

    companion object {
        @JvmField
        val sharedConverter = R4_2(2)
    }

    constructor() : this(
        -1L
    )

    /**
     * Classifies the next check date, and getLabel maps each value to a localized string resource.
     */
    enum class NextCheckDateStatus {
        PAST,
        SOON,
        GOOD;

        fun getLabel(context: Context): String {
            return when (this) {
                PAST -> context.getString(2131821417)
                SOON -> context.getString(2131821418)
                GOOD -> context.getString(2131821416)
            }
        }
    }

    /**
     * Société
     */
    var companyId: String? = null

    /**
     * Identification / référence / nom /
     */
    @JvmField
    var name: String? = null

    var equipmentTypeId: String? = null

    /**
     * Date de dernière vérification
     */
    var lastCheckDate: Date? = null

    /**
     * Date de prochaine vérification
     */
    @JvmField
    var nextCheckDate: Date? = null

    /**
     * Type de fluide
     */
    var fluidTypes: Array<FluidType> = emptyArray()

    /**
     * Date de création
     */
    var createdAt: Date? = null

    /**
     * Date de dernière modification
     */
    var updatedAt: Date? = null

    /**
     * Marked as deleted flag
     */
    var isDeleted = false

    /**
     * Marked as archived flag
     */
    var isArchived = false

    /**
     * Equipment id
     */
    var equipmentId: String? = null

    /**
     * App synchronization state
     */
    var uploadState: UploadState = UploadState.UPLOADED

    /**
     * Stays null until a row id is assigned, and is exposed through the IdentifiedRecord
     * accessors.
     */
    @JvmField var id: Long? = null; final override fun getId(): Long? = id; final override fun setId(id: Long?) { this.id = id }

    final override fun fillContentValues(values: ContentValues) {
        o_2.D(values, "USER_ID", userId)
        o_2.E(values, "EQUIPMENT_ID", equipmentId)
        o_2.E(values, "EQUIPMENT_TYPE_ID", equipmentTypeId)
        o_2.E(values, "COMPANY_ID", companyId)
        o_2.E(values, "NAME", name)
        // Fluid types are stored as JSON array text of each type's code, in array order; init
        // parses this same text back.
        o_2.E(values, "FLUID_TYPES", JsonArray().apply { fluidTypes.forEach { add(it.code) } }.toString())
        o_2.G(values, "NEXT_CHECK_DATE", nextCheckDate)
        o_2.G(values, "LAST_CHECK_DATE", lastCheckDate)
        o_2.G(values, "CREATED_AT", createdAt)
        o_2.G(values, "UPDATED_AT", updatedAt)
        o_2.C(values, "IS_DELETED", isDeleted)
        o_2.C(values, "IS_ARCHIVED", isArchived)
        o_2.B(values, "UPLOAD_STATE", uploadState)
    }

    fun fillJson(): JsonObject {
        val json = JsonObject()
        json.apply {
            addProperty("name", name)
            // name is added unconditionally, but type is sent only when equipmentTypeId is set.
            equipmentTypeId?.let {
                addProperty("type", it)
            }
            val customFields = JsonObject().also { customValues ->
                customValues.add("fluid-type", JsonArray().also {
                    fluidTypes.forEach { type -> it.add(type.code) }
                })
                // Each check date key appears only when its date is non-null.
                nextCheckDate?.let { v ->
                    customValues.addProperty("fluid-date-du-prochain-co", q0_2.c(v))
                }
                lastCheckDate?.let { v ->
                    customValues.addProperty("fluid-date-du-dernier-co", q0_2.c(v))
                }
            }

            if (customFields.size() > 0) {
                add("customFields", customFields)
            }
        }
        return json
    }

    fun fillFromJson(json: JsonObject) {
        // Overwrites identity and metadata from the server object; for the two flags below, the
        // current values are passed as the fallback.
        equipmentId = json.optString("_id")
        equipmentTypeId = json.optString("type")
        name = json.optString("name")
        companyId = json.optString("company")
        createdAt = q0_2.o(json.optString("createdAt"))
        updatedAt = q0_2.o(json.optString("updatedAt"))
        isDeleted = json.optBoolean("isDeleted", isDeleted)
        isArchived = json.optBoolean("isArchived", isArchived)
        json.optObject("customFields")?.run {
            // Entries that are null, or that findFluidType does not match, are dropped; an empty
            // result or a missing array both give emptyArray().
            fluidTypes = optArray("fluid-type")?.let { jsonTypeArray ->
                jsonTypeArray.mapNotNull { it?.asString?.findFluidType() }.toTypedArray().takeIf { it.isNotEmpty() }
            } ?: emptyArray()
            nextCheckDate = q0_2.o(optString("fluid-date-du-prochain-co"))
            lastCheckDate = q0_2.o(optString("fluid-date-du-dernier-co"))
        } ?: run {
            fluidTypes = emptyArray()
            nextCheckDate = null
            lastCheckDate = null
        }
    }

    /**
     * Every column is looked up by name, matching the names written in fillContentValues.
     */
    final override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        // If the read yields null, the userId already held is kept.
        userId = o_2.r(cursor, cursor.getColumnIndex("USER_ID"))?.toLong() ?: userId

        equipmentId = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_ID"))
        equipmentTypeId = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_TYPE_ID"))
        companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"))
        name = o_2.u(cursor, cursor.getColumnIndex("NAME"))
        // The stored text is parsed as a JSON array and each string element is mapped through
        // findFluidType, so unknown codes disappear; a null column gives an empty array.
        fluidTypes = o_2.u(cursor, cursor.getColumnIndex("FLUID_TYPES"))?.let {
            N5_2.u(it).asJsonArray.mapNotNull { jsonElement ->
                jsonElement?.asString?.findFluidType()
            }.toTypedArray().takeIf { it.isNotEmpty() }
        } ?: emptyArray()
        nextCheckDate = o_2.k(cursor, cursor.getColumnIndex("NEXT_CHECK_DATE"))
        lastCheckDate = o_2.k(cursor, cursor.getColumnIndex("LAST_CHECK_DATE"))
        createdAt = o_2.k(cursor, cursor.getColumnIndex("CREATED_AT"))
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"))
        isDeleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"))
        isArchived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"))
        // The current uploadState is passed as the fallback for this column.
        uploadState = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"), uploadState)
    }
}
