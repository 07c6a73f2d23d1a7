/*
 * Stores a drawn image, such as a signature, tied to an intervention step, and turns it into
 * either an upload part or a signature handed to a listener. fromJson merges server JSON into the
 * row found by step order, intervention id and field key, or into a new SAVED record, then passes
 * it to Z3_2.m. save and init map the fields to the DRAWING table. buildPart and loadImage both
 * prefer the vector drawingJson and fall back to the PNG at drawPath. loadImage additionally tries
 * a cache file named after the JSON _id and finally a download.
 */
package fr.cytelix.solica.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.text.TextUtils
import app.badge.AnalyticsTracker
import app.badge.SqlMigration
import app.dao.DatabaseQueries
import shared.SignatureDocument
import account.UserCompanyAuth
import app.support.ValueHolder
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.solica.utils.views.ViewSignature
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class Drawing() : SqlMigration, SignatureDocument {

    @JvmField
    var id: Long? = null
    /**
     * Path of the local PNG; getFile and getFileName derive from it, and both return null when it
     * is null or empty.
     */
    var drawPath: String? = null
    var interventionId: String? = null
    var stepOrder = 0
    /**
     * New instances start DIRTY; fromJson sets SAVED only on the records it creates.
     */
    var status: RecordStatus = RecordStatus.DIRTY
    var field: String? = null
    var stepId: String? = null
    var datetime: Date? = null

    @JvmField
    var json: JsonValue? = null

    @JvmField
    var drawingJson: JsonValue? = null

    override fun getJson(): JsonValue? {
        return json
    }

    override fun getDrawingJson(): JsonValue? {
        return drawingJson
    }

    override fun getFile(context: Context): File? {
        if (TextUtils.isEmpty(drawPath)) return null
        return File(drawPath!!)
    }

    override fun getMimeType(): String {
        return "image/png"
    }

    override fun getFileName(): String? {
        if (TextUtils.isEmpty(drawPath)) return null

        // Trailing empty parts are ignored
        val split = drawPath!!.split("/").dropLastWhile { it.isEmpty() }
        // For example, "a/b/sig.png/" splits to [a, b, sig.png, ""]; after the trailing empty part
        // is dropped this gives "sig.png". A path made only of slashes gives null.
        return if (split.isEmpty()) null else split[split.size - 1]
    }

    override fun delete(database: SQLiteDatabase) {
        database.delete("DRAWING", "id = ?", arrayOf(id.toString()))
    }

    /**
     * Writes every field except id to DRAWING. When id is null it inserts and keeps the new row
     * id; otherwise it updates the row with that id. A failed insert stores -1.
     */
    override fun save(database: SQLiteDatabase) {
        val cv = ContentValues()

        o_2.y(cv, status)
        o_2.E(cv, "DRAW_PATH", drawPath)
        o_2.E(cv, "INTERVENTION_ID", interventionId)
        cv.put("STEP_ORDER", stepOrder)
        o_2.E(cv, "FIELD", field)
        o_2.E(cv, "STEP_ID", stepId)
        o_2.G(cv, "DATETIME", datetime)
        o_2.z(cv, "IDS3", json)
        o_2.z(cv, "DRAWING_JSON", drawingJson)

        if (id == null) {
            this.id = database.insert("DRAWING", null, cv)
        } else {
            database.update("DRAWING", cv, "id = ?", arrayOf(id.toString()))
        }
    }

    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        status = o_2.t(cursor, cursor.getColumnIndex("STATUS"), status)
        drawPath = o_2.u(cursor, cursor.getColumnIndex("DRAW_PATH"))
        interventionId = o_2.u(cursor, cursor.getColumnIndex("INTERVENTION_ID"))
        stepOrder = o_2.m(cursor, cursor.getColumnIndex("STEP_ORDER"))
        field = o_2.u(cursor, cursor.getColumnIndex("FIELD"))
        stepId = o_2.u(cursor, cursor.getColumnIndex("STEP_ID"))
        datetime = o_2.k(cursor, cursor.getColumnIndex("DATETIME"))
        json = o_2.o(cursor, cursor.getColumnIndex("IDS3"))
        drawingJson = o_2.o(cursor, cursor.getColumnIndex("DRAWING_JSON"))
    }

    companion object {

        /**
         * Looks up the stored drawing for this step order, intervention and field key. Only a
         * newly created drawing gets SAVED status and the step identifiers; an existing one keeps
         * its status. The datetime, json and drawingJson values are then overwritten, and the
         * result is passed to Z3_2.m.
         */
        @JvmStatic
        fun fromJson(jsonDrawing: JsonObject, step: ResultStep, data: StepData) {
            var drawing: Drawing? = DatabaseQueries.findDrawing(step.order, step.interventionId,
                data.key
            )
            if (drawing == null) {
                drawing = Drawing()
                drawing.status = RecordStatus.SAVED
                drawing.field = data.key
                drawing.stepOrder = step.order
                drawing.interventionId = step.interventionId
                drawing.stepId = step.stepId
            }

            // A missing, JSON null or non-string datetime leaves the string null before
            // conversion.
            var datetime: String? = null
            try {
                val datetimeElement: JsonElement? = jsonDrawing.get("datetime")
                if (datetimeElement != null && datetimeElement !is JsonNull) {
                    datetime = datetimeElement.asString
                }
            } catch (e: Exception) {
                // Missing or invalid datetime, parsed as null
            }
            drawing.datetime = q0_2.o(datetime)
            jsonDrawing.let {
                drawing.json =  JsonValue(it)
            }

            // get returns null for an absent key, which clears drawingJson; a JSON null value is
            // still wrapped.
            val drawingJsonElement: JsonElement? = jsonDrawing.get("drawingJson")
            drawing.drawingJson = drawingJsonElement?.let { JsonValue(it) }

            Z3_2.m(drawing)
        }

        /**
         * Builds a "files" form part holding PNG bytes. With drawingJson, it renders the drawing
         * to a bitmap, compresses it at quality 100 and names the part with getFileName. If the
         * drawing parses to null, it falls through to the file path. Otherwise it streams the file
         * from getFile under the file's own name. Returns null when neither source is available.
         */
        @JvmStatic
        fun buildPart(context: Context, drawing: SignatureDocument): MultipartBody.Part? {
            if (drawing.getDrawingJson() != null) {
                // A drawingJson that is not an object throws out of buildPart, since nothing here
                // catches it.
                val draw = ViewSignature.Draw.fromJson(drawing.getDrawingJson()?.getJsonElement()?.asJsonObject!!)
                if (draw != null) {
                    val bitmap = ViewSignature.Draw.toBitmap(context, draw)
                    val outputStream = ByteArrayOutputStream()
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    val bytes = outputStream.toByteArray()
                    // The bitmap is recycled once its bytes are copied, so it must not be used
                    // after this point.
                    bitmap.recycle()

                    return MultipartBody.Part.createFormData(
                        "files",
                        drawing.getFileName(),
                        bytes.toRequestBody("image/png".toMediaType(), 0, bytes.size)
                    )
                }
            }

            // No drawing JSON, fallback to using the file
            val file = drawing.getFile(context)
            if (file != null && file.exists()) {
                return MultipartBody.Part.createFormData(
                    "files",
                    file.name,
                    file.asRequestBody("image/png".toMediaType())
                )
            }

            return null
        }

        /**
         * Reports a signature to the listener through onSignatureChanged, trying sources in this
         * order: decoding drawingJson; an existing local file, either drawPath or
         * cacheDir/<_id>.png when drawPath is empty; and finally a download of _id into that file.
         * It reports null when none of these applies or the download cannot start. drawing must
         * not be null.
         */
        @JvmStatic
        fun loadImage(
            context: Context,
            drawing: SignatureDocument?,
            auth: UserCompanyAuth?,
            listener: SignatureListener?
        ) {
            // First we try to load the image using the draw
            if (drawing!!.getDrawingJson() != null) {
                // A decode failure is only printed, and the file-based sources are tried next.
                try {
                    val draw =
                        ViewSignature.Draw.fromJson(drawing.getDrawingJson()?.getJsonElement()?.asJsonObject!!)
                    listener!!.onSignatureChanged(ViewSignature.Signature.fromDraw(draw))
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Prepare remote ID
            var signatureId: String? = null

            try {
                if (drawing.getJson() != null) {
                    val json = drawing.getJson()?.getJsonElement()?.asJsonObject!!
                    // A missing _id makes get return null and the call throw; the catch leaves
                    // signatureId null.
                    signatureId = json.get("_id").asString
                }
            } catch (e: Exception) {
                // No usable remote ID
            }

            // First we try to find the local file
            var file = drawing.getFile(context)
            if (file == null && !TextUtils.isEmpty(signatureId)) {
                file = File(context.cacheDir, signatureId + ".png")
            }

            // Build signature and check local file
            val signature = ViewSignature.Signature.fromFile(file)
            if (file != null && file.exists()) {
                listener!!.onSignatureChanged(signature)
                return
            }

            // Now we know the local file does not exists
            // Try to download it from remote
            if (file != null && signatureId != null && !TextUtils.isEmpty(signatureId)) {
                try {
                    val observer = SignatureObserver(listener, signature)
                    // The download result reaches the listener through the observer; only a
                    // failure to start the download reports null here.
                    ValueHolder(context, signatureId, file, observer).downloadFile(auth)
                } catch (e: Exception) {
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                    listener!!.onSignatureChanged(null)
                }

                return
            }

            // Remote unknown & local file does not exists
            listener!!.onSignatureChanged(null)
        }
    }
}
