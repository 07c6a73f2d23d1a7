/*
 * Holds four public string fields and exposes them as an Attachment2; each interface getter and
 * setter reads or writes exactly one field. The id is derived from key, and getLocalFile passes
 * the context and this record to a helper.
 */
package app.intervention;

import android.content.Context;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.basemodule.controller.Attachment2;

import java.io.File;

public final class FileRecord implements Attachment2 {
    public String extension;
    public String folder;
    public String key;
    public String title;

    /**
     * Leaves every field null, so getId returns null until key is set.
     */
    public FileRecord() {
    }

    @Override
    public Long getId() {
        // Widens the key's String hashCode to long; for example, a key hashing to -5 gives id -5L.
        // Distinct keys can share an id.
        return key != null ? (long) key.hashCode() : null;
    }

    @Override
    public String getRemoteSize() {
        return title;
    }

    @Override
    public String getMimeType() {
        return folder;
    }

    @Override
    public String getFileName() {
        return extension;
    }

    @Override
    public File getLocalFile(Context context) {
        return t0_2.k(context, this);
    }

    @Override
    public String getUrl() {
        return key;
    }

    @Override
    public void setRemoteId(String id) {
        extension = id;
    }

    @Override
    public void setFileName(String name) {
        folder = name;
    }

    @Override
    public void setMimeType(String type) {
        title = type;
    }

    @Override
    public void setUploadState(String status) {
        key = status;
    }
}
