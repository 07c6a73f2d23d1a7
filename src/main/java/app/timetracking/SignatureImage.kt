package app.timetracking

import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.utils.JsonValue
import shared.SignatureDocument
import java.io.File

/** Signature image of a time-tracking entry. */
class SignatureImage(val timeTracking: AliaTimeTracking) : SignatureDocument {
    /**
     * Exposes a time-tracking entry's signature as a PNG document. The entry supplies its drawing
     * JSON and its stored-object reference, and the local file path is derived from the entry's
     * row id.
     */
    override fun getMimeType(): String = "image/png"

    override fun getFileName(): String = "signature.png"

    override fun getDrawingJson(): JsonValue? = timeTracking.signatureDrawingJson

    override fun getFile(context: Context): File? {
        val id = timeTracking.rowId
        // With no row id there is no file. Otherwise the path is "signature.png" inside the
        // directory that s0_2.k returns for "timeTracking/<rowId>".
        return id?.toLong()?.let { File(s0_2.k(context, "timeTracking/$it"), "signature.png") }
    }

    override fun getJson(): JsonValue? = timeTracking.signatureIdS3
}
