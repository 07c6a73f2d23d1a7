/*
 * Stores a fluid container of a user with its identity, fluid nature, provider, weights, content
 * type, origin, fluid list, dates, flags and upload state. readJson fills the fields from an API
 * object, fillContentValues writes them to a database row, and init reads them back. Content type
 * and origin are stored as code strings and turned back into enum values by matching codes, so an
 * unknown code becomes null. The fluids list is kept as raw JSON.
 */
package fr.cytelix.fluidtech.model

import android.content.ContentValues
import android.database.Cursor
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import app.json.ApiDataHelper
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_common.R4_2
import com.google.gson.JsonObject
import db.CursorHelpers
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState
import java.util.Date

class FluidContainer:CursorInitializer, IdentifiedRecord {

    @JvmField var id: Long? = null; override fun getId(): Long? = id; override fun setId(id: Long?) { this.id = id }
    /**
     * Another name for id; reading or writing it uses the same field.
     */
    var rowId: Long? get() = id; set(value) { id = value }
    /**
     * The value is -1 until the second constructor, the database or a row sets it.
     */
    var userId = -1L
    var company:String?=null
    var containerId:String?=null
    var name:String?=null
    var fluidNature:String?=null
    var mixed = false
    var provider:String?=null
    var weight = 0.0
    var volume = 0.0
    var contentType:ContentType? = null
    /**
     * Null means no remaining weight is known, and it is stored as NULL instead of 0.
     */
    var remainingWeight:Double?=null
    var from:ContainerFrom?=null
    var fluids:JsonValue?=null
    var createdAt:Date?=null
    var updatedAt:Date?=null
    var deleted = false
    var archived = false
    var uploadState = UploadState.UPLOADED

    constructor()

    constructor(userId: Long) {
        this.userId = userId
    }

    /**
     * The isMixed, weight, volume, isDeleted and isArchived reads pass the current value as their
     * fallback. The other fields take whatever the helper returns.
     */
    fun readJson(json: JsonObject) {
        containerId = ApiDataHelper.optString(json, "_id")
        company = ApiDataHelper.optString(json, "company")
        name = ApiDataHelper.optString(json, "name")
        fluidNature = ApiDataHelper.optString(json, "fluidNature")
        mixed = ApiDataHelper.optBooleanOrDefault(json, "isMixed", mixed)
        provider = ApiDataHelper.optString(json, "provider")
        weight = ApiDataHelper.optDoubleOrDefault(json, "weight", weight)
        volume = ApiDataHelper.optDoubleOrDefault(json, "volume", volume)
        // For example, "recycled" gives RECYCLED, while an unknown or missing code gives null.
        contentType = ApiDataHelper.optString(json, "contentType").let { param -> ContentType.values().firstOrNull{ it.code == param }}
        remainingWeight = ApiDataHelper.optDouble(json, "remainingWeight")
        from = ApiDataHelper.optString(json, "from").let { param -> ContainerFrom.values().firstOrNull{ it.code == param}}
        fluids = ApiDataHelper.optArray(json,"fluids")?.let { JsonValue(it) }
        createdAt = ApiDataHelper.optString(json,"createdAt").let { param -> q0_2.o(param)}
        updatedAt = ApiDataHelper.optString(json,"updatedAt").let { param -> q0_2.o(param)}
        deleted = ApiDataHelper.optBooleanOrDefault(json, "isDeleted", deleted)
        archived = ApiDataHelper.optBooleanOrDefault(json, "isArchived", archived)
    }

    override fun fillContentValues(values: ContentValues) {
        o_2.D(values, "USER_ID", userId)
        o_2.E(values, "COMPANY_ID", company)
        o_2.E(values, "CONTAINER_ID", containerId)
        o_2.E(values, "NAME", name)
        o_2.E(values, "FLUID_NATURE", fluidNature)
        o_2.C(values, "IS_MIXED", mixed)
        o_2.E(values, "PROVIDER_ID", provider)
        values.put("WEIGHT", weight)
        values.put("VOLUME", volume)
        o_2.E(values, "CONTENT_TYPE", contentType?.code)

        // A null remaining weight is written as an explicit NULL into the column.
        if(remainingWeight == null) {
            values.putNull("REMAINING_WEIGHT")
        } else {
            values.put("REMAINING_WEIGHT", remainingWeight)
        }

        // The column name is quoted because FROM is an SQL keyword. init reads it by the bare
        // name, which is the name the cursor reports.
        o_2.E(values, "`FROM`", from?.code)
        o_2.z(values, "FLUIDS", fluids)
        o_2.G(values, "CREATED_AT", createdAt)
        o_2.G(values, "UPDATED_AT", updatedAt)
        o_2.C(values, "IS_DELETED", deleted)
        o_2.C(values, "IS_ARCHIVED", archived)
        o_2.B(values, "UPLOAD_STATE", uploadState)
    }

    override fun init(cursor: Cursor) {
        id = CursorHelpers.getLongColumn(cursor, "cursor", "ID", cursor)
        // The current userId is kept when the column holds null.
        userId = o_2.r(cursor, cursor.getColumnIndex("USER_ID")) ?: userId
        company = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"))
        containerId = o_2.u(cursor, cursor.getColumnIndex("CONTAINER_ID"))
        name = o_2.u(cursor, cursor.getColumnIndex("NAME"))
        fluidNature = o_2.u(cursor, cursor.getColumnIndex("FLUID_NATURE"))
        mixed = o_2.j(cursor, cursor.getColumnIndex("IS_MIXED"))
        provider = o_2.u(cursor, cursor.getColumnIndex("PROVIDER_ID"))
        weight = o_2.l(cursor, cursor.getColumnIndex("WEIGHT"))
        volume = o_2.l(cursor, cursor.getColumnIndex("VOLUME"))
        // Uses the same code lookup as readJson, so a stored code that no longer matches any entry
        // reads back as null.
        contentType = o_2.u(cursor, cursor.getColumnIndex("CONTENT_TYPE")).let { param -> ContentType.values().firstOrNull{ it.code == param }}
        remainingWeight = o_2.s(cursor, cursor.getColumnIndex("REMAINING_WEIGHT"))
        from = o_2.u(cursor, cursor.getColumnIndex("FROM")).let { param -> ContainerFrom.values().firstOrNull{ it.code == param}}
        fluids = o_2.o(cursor, cursor.getColumnIndex("FLUIDS"))
        createdAt = o_2.k(cursor, cursor.getColumnIndex("CREATED_AT"))
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"))
        deleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"))
        archived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"))
        uploadState = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"), uploadState)
    }

    companion object {

        @JvmField
        val SCHEMA = R4_2(1)
    }
}
