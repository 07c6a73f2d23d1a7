package shared;

import android.content.Context;

import java.io.File;

import fr.cytelix.utils.JsonValue;

/**
 * A signature or drawing that can be sent as a PNG file (see Drawing.buildPart): drawn again from
 * its strokes (getDrawingJson) when it has them, else read from getFile. getJson is the stored
 * reference of the uploaded file, null until uploaded.
 */
public interface SignatureDocument {
    JsonValue getJson();

    JsonValue getDrawingJson();

    File getFile(Context context);

    String getMimeType();

    String getFileName();
}
