/*
 * Serializable record of a diagram: a comment, a file name, a type id and a uuid. getFile builds
 * the on-disk location from the type id and file name.
 */
package fr.cytelix.solica.interventions.process.components.diagram;

import app.compat.ErrorLogger;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class Diagram implements Serializable {

    private String comment;

    private String fileName;

    private String typeId;

    private String uuid;

    /**
     * Rejects null or empty parts with IllegalArgumentException, then passes both to
     * ErrorLogger.concat with "." between them.
     */
    public static String joinWithDot(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second))
            throw new IllegalArgumentException();

        return ErrorLogger.concat(first, ".", second);
    }

    public final String getComment() {
        return this.comment;
    }

    /**
     * Resolves to filesDir/type/<typeId>/<fileName>, so setTypeId and setFileName must be called
     * first.
     */
    public final File getFile(Context context) {
        return new File(new File(new File(context.getFilesDir(), "type"), this.typeId), this.fileName);
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
