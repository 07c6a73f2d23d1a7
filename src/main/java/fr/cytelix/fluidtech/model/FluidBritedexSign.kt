/*
 * Holds one signature of a britedex, identified by britedex id and sign type, with the signer's
 * name and position. The local drawing is kept as drawingJson and the uploaded signature as
 * remoteSignature. fillContentValues and init map these fields to database columns, and readJson
 * and toJson map them to API JSON, where the position travels under "type". As a SignatureDocument
 * it exposes both JSON values and the PNG file it is stored in. ensureList reports which parts are
 * missing.
 */
package fr.cytelix.fluidtech.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import shared.SignatureDocument
import app.json.ApiDataHelper
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.gson.JsonObject
import db.CursorHelpers
import factory.DividerFactory
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState
import version.VersionInfo
import java.io.File

/**
 * Signature électronique pour le BRITEDEX
 */
class FluidBritedexSign: CursorInitializer, IdentifiedRecord, SignatureDocument {

    enum class SignType {
        OWNER,
        OPERATOR
    }

    @JvmField var id: Long? = null; override fun getId(): Long? = id; override fun setId(id: Long?) { this.id = id }
    var britedexId = -1L
    var signType = SignType.OPERATOR
    var name:String? = null
    var position:String? = null
    @JvmField
    var drawingJson:JsonValue? = null
    /**
     * Stored in the ID_S3 column and exchanged with the API under "signature".
     */
    var remoteSignature:JsonValue? = null
    /**
     * Defaults to UPLOADED. BritedexSignFactory sets UPLOADING when it creates a new sign.
     */
    var uploadState = UploadState.UPLOADED

    /**
     * The uploaded signature is replaced only when the JSON carries a "signature" object;
     * otherwise the current value is kept.
     */
    fun readJson(json: JsonObject) {
        name = ApiDataHelper.optString(json, "name")
        position = ApiDataHelper.optString(json, "type")
        ApiDataHelper.optObject(json, "signature")?.let {
            remoteSignature = JsonValue(it)
        }
    }

    override fun fillContentValues(values: ContentValues) {
        o_2.D(values, "BRITEDEX_ID", britedexId)
        o_2.E(values, "TYPE", signType.name)
        o_2.E(values, "NAME", name)
        o_2.E(values, "POSITION", position)
        o_2.B(values, "UPLOAD_STATE", uploadState)
        o_2.z(values, "DRAWING_JSON", drawingJson)
        o_2.z(values, "ID_S3", remoteSignature)
    }

    override fun init(cursor: Cursor) {

        id = CursorHelpers.getLongColumn(cursor, "cursor", "ID", cursor)

        // -1 when the BRITEDEX_ID column is null.
        britedexId = o_2.r(cursor, cursor.getColumnIndex("BRITEDEX_ID")) ?: -1L
        // The TYPE column must hold an enum name. A null value fails on !!, and an unknown name
        // makes valueOf throw.
        signType = SignType.valueOf(o_2.u(cursor, cursor.getColumnIndex("TYPE"))!!)
        name = o_2.u(cursor, cursor.getColumnIndex("NAME"))
        position = o_2.u(cursor, cursor.getColumnIndex("POSITION"))
        uploadState = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"), uploadState)
        drawingJson = o_2.o(cursor, cursor.getColumnIndex("DRAWING_JSON"))
        remoteSignature = o_2.o(cursor, cursor.getColumnIndex("ID_S3"))

    }

    override fun getDrawingJson(): JsonValue? {
        return drawingJson
    }

    override fun getJson(): JsonValue? {
        return remoteSignature
    }

    override fun getFile(context: Context?): File? {
        val britedexId = britedexId

        // No file exists until the britedex has a positive id, which also covers the -1 default.
        if(britedexId <= 0L) {
            return null
        }

        // Example: owner sign of britedex 42 gives britedex-owner-drawing.png in the "cerfas/42"
        // directory.
        return File(s0_2.k(context, "cerfas/$britedexId"), fileName)
    }

    override fun getMimeType() = "image/png"

    /**
     * The name depends only on the sign type, so both signs of one britedex can share its
     * directory.
     */
    override fun getFileName(): String {
        return when (signType) {
            SignType.OWNER -> "britedex-owner-drawing.png"
            SignType.OPERATOR -> "britedex-operator-drawing.png"
        }
    }

    /**
     * Mirrors readJson. The local drawing is not sent, and "signature" is added only when an
     * uploaded signature exists.
     */
    fun toJson() = JsonObject().apply {
        addProperty("name", name)
        addProperty("type", position)

        remoteSignature?.let {
            add("signature", it.jsonElement)
        }
    }

    companion object {

        @JvmField
        val SCHEMA = DividerFactory(10, 0)

        @JvmField
        val VERSION_INFO = VersionInfo(2)

        /**
         * The keys of what a sign lacks: "name", "type" (the position) and "sign" (no drawing and
         * no uploaded signature). A missing sign lacks all three.
         */
        @JvmStatic
        fun ensureList(sign: FluidBritedexSign?): List<String> {
            // For example, a sign named "A" with no position and a drawing gives ["type"].
            val missing = ArrayList<String>()
            if (sign?.name.isNullOrEmpty()) missing.add("name")
            if (sign?.position.isNullOrEmpty()) missing.add("type")
            if (sign?.drawingJson == null && sign?.remoteSignature == null) missing.add("sign")
            return missing
        }
    }
}
