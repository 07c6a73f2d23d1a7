/*
 * Models one task tied to a ticketId and moves it between the local table, the API and upload
 * request bodies. init and fillContentValues map the same columns, except ID, which is handled
 * through setId and getId. fromJson fills only the fields that come from the server and leaves
 * rowId, ticketId, deleted and uploadState unchanged. toUploadJson builds a partial body that
 * contains only the fields the caller asks for.
 */
package fr.cytelix.solica.model

import android.content.ContentValues
import android.database.Cursor
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.gson.JsonObject
import delegates.CentsDelegate
import fr.cytelix.solica.worker.UploadAledTaskWorker
import fr.cytelix.utils.UploadState
import app.json.ApiDataHelper
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import version.VersionInfo
import java.util.EnumSet

class AledTask : CursorInitializer, IdentifiedRecord {
    var rowId: Long? = null
    /**
     * -1 until set by the constructor or read from the cursor.
     */
    var ticketId: Long = -1
    var taskId: String? = null
    var label: String? = null
    var description: String? = null

    // Stored in cents
    // use price if you want the amount as a decimal value
    var _price: Long? = null

    var price: Double? by CentsDelegate(this::_price)

    var statusId: String? = null
    var completed: Boolean = false
    var ownerId: String? = null
    var deleted: Boolean = false
    var uploadState: UploadState = UploadState.UPLOADED

    /**
     * normal constructor
     */
    constructor()

    /**
     * Used for a new task that belongs to the given ticketId and has no row yet.
     */
    constructor(ticketId: Long) {
        this.ticketId = ticketId
    }

    override fun init(cursor: Cursor) {
        rowId = o_2.r(cursor, cursor.getColumnIndex("ID"))
        // If o_2.r gives null, the elvis keeps the ticketId already set, for example by the
        // constructor.
        ticketId = o_2.r(cursor, cursor.getColumnIndex("TICKET_ID")) ?: ticketId
        taskId = o_2.u(cursor, cursor.getColumnIndex("TASK_ID"))
        label = o_2.u(cursor, cursor.getColumnIndex("LABEL"))
        description = o_2.u(cursor, cursor.getColumnIndex("DESCRIPTION"))
        _price = o_2.r(cursor, cursor.getColumnIndex("PRICE"))
        statusId = o_2.u(cursor, cursor.getColumnIndex("STATUS_ID"))
        completed = o_2.j(cursor, cursor.getColumnIndex("IS_COMPLETED"))
        ownerId = o_2.u(cursor, cursor.getColumnIndex("OWNER_ID"))
        deleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"))
        // The current uploadState, which defaults to UPLOADED, is passed as the third argument.
        uploadState = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"), uploadState)
    }

    /**
     * Does not write ID; the row id is set and read through setId and getId.
     */
    override fun fillContentValues(values: ContentValues) {
        o_2.D(values, "TICKET_ID", ticketId)
        o_2.E(values, "TASK_ID", taskId)
        o_2.E(values, "LABEL", label)
        o_2.E(values, "DESCRIPTION", description)
        o_2.D(values, "PRICE", _price)
        o_2.E(values, "STATUS_ID", statusId)
        o_2.C(values, "IS_COMPLETED", completed)
        o_2.E(values, "OWNER_ID", ownerId)
        o_2.C(values, "IS_DELETED", deleted)
        o_2.B(values, "UPLOAD_STATE", uploadState)
    }


    override fun setId(id: Long?) {
        rowId = id
    }

    override fun getId(): Long? = rowId

    /**
     * isStatusAndObject selects the shape of "status". When true, the id is read from the nested
     * object's "_id": {"status":{"_id":"s1"}} gives "s1", and a missing object gives null. When
     * false, "status" is read directly as a string.
     */
    fun fromJson(taskJson: JsonObject, isStatusAndObject: Boolean) {
        taskId = ApiDataHelper.optString(taskJson, "_id")
        label = ApiDataHelper.optString(taskJson, "label")
        description = ApiDataHelper.optString(taskJson, "description")
        _price = ApiDataHelper.optLong(taskJson, "price")

        statusId = if (isStatusAndObject) {
            ApiDataHelper.optObject(taskJson, "status")?.let {
                ApiDataHelper.optString(it, "_id")
            }
        } else {
            ApiDataHelper.optString(taskJson, "status")
        }

        completed = ApiDataHelper.optBoolean(taskJson, "completed", completed)
        ownerId = ApiDataHelper.optString(taskJson, "owner")
    }

    /**
     * Only the requested fields are added. Gson's addProperty records a null value as JSON null,
     * so a selected field that is empty is sent as null instead of being left out.
     */
    fun toUploadJson(
        fields: EnumSet<UploadAledTaskWorker.Field>, interventionCompletedAt: String?,
    ): JsonObject {
        val json = JsonObject()

        if (UploadAledTaskWorker.Field.LABEL in fields) {
            json.addProperty("label", label)
        }

        if (UploadAledTaskWorker.Field.DESCRIPTION in fields) {
            json.addProperty("description", description)
        }

        if (UploadAledTaskWorker.Field.PRICE in fields) {
            // Sends the raw value in cents, not the decimal price.
            json.addProperty("price", _price)
        }

        if (UploadAledTaskWorker.Field.COMPLETED in fields) {
            json.addProperty("completed", completed)
            // interventionCompletedAt is sent only when COMPLETED is requested, the task is
            // completed and a timestamp was given. For example, fields {COMPLETED}, completed true
            // and "T" produce {"completed":true,"interventionCompletedAt":"T"}.
            if (completed && interventionCompletedAt != null) {
                json.addProperty("interventionCompletedAt", interventionCompletedAt)
            }
        }

        if (UploadAledTaskWorker.Field.STATUS in fields) {
            json.addProperty("status", statusId)
        }

        return json
    }

    companion object {
        val VERSION_INFO = VersionInfo(6)

        /** The task table, as AledTaskDao picks it (type code 6, ALED_TASK). */
        val CACHE_POLICY = VERSION_INFO

        /**
         * CACHE_POLICY and RETRY_POLICY both refer to the same VersionInfo instance as
         * VERSION_INFO.
         */
        val RETRY_POLICY = VERSION_INFO
    }
}
