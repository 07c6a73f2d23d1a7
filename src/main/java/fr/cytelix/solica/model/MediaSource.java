/*
 * Gives a media item's name, MIME type and file for a Context.
 */
package fr.cytelix.solica.model;

import android.content.Context;

import java.io.File;

public interface MediaSource {
    String getName();
    String getMimeType();
    File getFile(Context ctx);
}
