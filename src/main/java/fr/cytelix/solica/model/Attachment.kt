/*
 * Maps attachment records between server JSON, the local ATTACHMENT table and the Attachment2
 * interface. fromJson starts from the stored row whose IDS3 column matches the JSON _id, so the
 * local row id is kept and a later save updates that row instead of inserting a new one. It then
 * overwrites name, storage id, type and size. fromJsonArray and saveWithTitle pass each result to
 * Z3_2.m. init reads a row from a Cursor and save writes the same columns back. getAttachmentIds
 * resolves an intervention's attachment list to stored records through their _id values.
 */
package fr.cytelix.solica.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.badge.AnalyticsTracker
import app.badge.SqlMigration
import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import app.json.ApiDataHelper
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.internal.LinkedTreeMap
import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.solica.utils.jobs.JobApplication
import java.io.File

/**
 * Represents an attached file
 */
class Attachment : SqlMigration, Attachment2 {

    /**
     * Local row id from the ID column; it stays null until save inserts the row, and save uses it
     * to choose between insert and update.
     */
    override var id: Long? = null
    var type: String? = null
    var title: String? = null
    var name: String? = null
    /**
     * Server id (the JSON _id), stored in IDS3; getRemoteId, getUrl and setUploadState all share
     * this one field.
     */
    var storageId: String? = null
    /**
     * Size kept as a string, taken from the matching revision in fromJson and stored in the SIZE
     * column.
     */
    var bytes: String? = null
    var src: String? = null

    companion object {
        /**
         * Collects the _id string of each JSON object in the intervention's attachments array and
         * looks them all up in one query. Non-object elements are skipped, as are ids that are
         * absent, JSON null or not readable as a string. Returns an empty list when the
         * intervention or its attachments are null, or when anything throws, for example when the
         * attachments do not hold a JSON array.
         */
        @JvmStatic
        fun getAttachmentIds(intervention: Intervention?): ArrayList<Attachment> {
            if (intervention?.attachments != null) {
                try {
                    // The !! makes a null element throw, and the outer catch turns that into an
                    // empty result.
                    val arr: JsonArray = intervention.attachments?.getJsonElement()?.asJsonArray!!
                    val ids: MutableList<String?> = ArrayList()
                    for (element in arr) {
                        if (element is JsonObject) {
                            var id: String? = null
                            try {
                                val idElement: JsonElement? = element.get("_id")
                                if (idElement != null && idElement !is JsonNull) {
                                    id = idElement.asString
                                }
                            } catch (e: Exception) {
                                // Missing or invalid id, ignored
                            }
                            // TextUtils.isEmpty drops both null and zero-length ids.
                            if (!TextUtils.isEmpty(id)) {
                                ids.add(id)
                            }
                        }
                    }

                    return DatabaseQueries.findAttachmentsByIds(ids)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return ArrayList()
        }

        /**
         * Builds an Attachment from server JSON. When the JSON has a readable _id, it starts from
         * the stored row with that id so the row's local id survives. Without one, no lookup is
         * made and a fresh Attachment is used. Nothing is saved here.
         */
        @JvmStatic
        fun fromJson(jsonObject: JsonObject): Attachment {
            // Try to find an existing attachment
            var _id: String? = null
            try {
                val idElement: JsonElement? = jsonObject.get("_id")
                if (idElement != null && idElement !is JsonNull) {
                    _id = idElement.asString
                }
            } catch (e: Exception) {
                // Missing or invalid id, no existing attachment is searched
            }

            val db = JobApplication.instance.database.readableDatabase
            // The limit "1" reads only the first matching row, even if several rows share the id.
            val cursor = if (_id == null) null else db.query(
                "ATTACHMENT",
                null,
                "ids3 = ?",
                arrayOf(_id),
                null,
                null,
                null,
                "1"
            )

            val existing: Attachment? = cursor?.use {
                var found: Attachment? = null
                if (it.moveToNext()) {
                    try {
                        // If init throws, the error is logged and found stays null, so a new
                        // Attachment is used and the next save inserts another row.
                        val model = Attachment::class.java.getDeclaredConstructor().newInstance()
                        model.init(it)
                        found = model
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                    }
                }
                found
            }

            val attachment = existing ?: Attachment()

            // These assignments replace any values loaded from the stored row.
            attachment.name = ApiDataHelper.optString(jsonObject, "name")
            attachment.storageId = ApiDataHelper.optString(jsonObject, "_id")
            attachment.type = ApiDataHelper.optString(jsonObject, "type")

            // We want to find the size
            if (jsonObject.has("currentRev")) {
                val rev = ApiDataHelper.optString(jsonObject, "currentRev")
                val revArray = ApiDataHelper.optArray(jsonObject, "rev")

                // Each rev entry whose uniq equals currentRev sets bytes, so the last match wins;
                // with no match, bytes keeps the stored value. For example, currentRev "b" with
                // rev [{uniq "a", bytes "10"}, {uniq "b", bytes "20"}] gives "20". A rev element
                // that is not an object throws out of fromJson.
                revArray?.forEach {
                    if (ApiDataHelper.optString(it.asJsonObject, "uniq") == rev) {
                        attachment.bytes = ApiDataHelper.optString(it.asJsonObject, "bytes")
                    }
                }
            }

            return attachment
        }

        /**
         * Converts each object element with fromJson, passes it to Z3_2.m and collects it;
         * non-object elements are skipped. A null array or any exception stops the loop and is
         * reported, and the attachments gathered up to that point are returned.
         */
        @JvmStatic
        fun fromJsonArray(jsonArray: JsonArray?): ArrayList<Attachment> {
            val attachments: ArrayList<Attachment> = ArrayList()

            try {
                for (element in jsonArray!!) {
                    if (element is JsonObject) {
                        val attachment = Attachment.fromJson(element)
                        Z3_2.m(attachment)
                        attachments.add(attachment)
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.report(AnalyticsTracker, e)
            }

            return attachments
        }

        /**
         * Builds an attachment from the JSON, sets its title and hands it to Z3_2.m. Nothing
         * happens when the flags array contains the string "office". jsonObj must not be null.
         */
        @JvmStatic
        fun saveWithTitle(jsonObj: JsonObject?, title: String?) {
            val flags = ApiDataHelper.optArray(jsonObj!!, "flags")
            if (flags != null && flags.contains(JsonPrimitive("office")))
                return

            val fields = LinkedTreeMap<String, JsonElement>()
            fields["id"] = ApiDataHelper.optString(jsonObj, "_id")
                ?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE

            // Create & save the attachment
            val newAttachment = Attachment.fromJson(jsonObj)
            newAttachment.title = title
            Z3_2.m(newAttachment)
        }
    }

    override fun getRemoteSize(): String? {
        return bytes
    }

    override fun getFileName(): String? {
        return name
    }

    override fun getMimeType(): String? {
        return type
    }

    /**
     * Removes the row by local id; with a null id the argument becomes the string "null", which
     * matches no integer id.
     */
    override fun delete(database: SQLiteDatabase) {
        database
            .delete("ATTACHMENT", "id = ?", arrayOf(id.toString()
        ))
    }

    override fun getLocalFile(context: Context): File? {
        return t0_2.k(context, this)
    }

    fun getRemoteId(): String? {
        return storageId
    }

    /**
     * Fills every field from an ATTACHMENT row, looking up each column by name.
     */
    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        type = o_2.u(cursor, cursor.getColumnIndex("TYPE"))
        title = o_2.u(cursor, cursor.getColumnIndex("TITLE"))
        name = o_2.u(cursor, cursor.getColumnIndex("NAME"))
        storageId = o_2.u(cursor, cursor.getColumnIndex("IDS3"))
        bytes = o_2.u(cursor, cursor.getColumnIndex("SIZE"))
        src = o_2.u(cursor, cursor.getColumnIndex("SRC"))
    }

    override fun setMimeType(value: String?) {
        type = value
    }

    override fun setFileName(value: String?) {
        name = value
    }

    fun setSize(value: String?) {
        bytes = value
    }

    override fun setRemoteId(value: String?) {
        storageId = value
    }

    /** The server object to download, the same id as getRemoteId. */
    override fun getUrl(): String? {
        return storageId
    }

    /** Written to the same field getUrl reads (as the other Attachment2 records do). */
    override fun setUploadState(s: String?) {
        storageId = s
    }

    /**
     * Writes all fields except id. The first save inserts the row and stores the new row id, so
     * later saves update that row. A failed insert returns -1, and that value becomes the id.
     */
    override fun save(database: SQLiteDatabase) {
        val cv = ContentValues()
        o_2.E(cv, "TYPE", type)
        o_2.E(cv, "TITLE", title)
        o_2.E(cv, "NAME", name)
        o_2.E(cv, "IDS3", storageId)
        o_2.E(cv, "SIZE", bytes)
        o_2.E(cv, "SRC", src)

        if (id == null) {
            id = database.insert("ATTACHMENT", null, cv)
        } else {
            database.update("ATTACHMENT", cv, "id = ?", arrayOf(id.toString()))
        }
    }
}
