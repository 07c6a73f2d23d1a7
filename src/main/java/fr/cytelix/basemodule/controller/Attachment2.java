/*
 * Contract for an attachment shown in AttachmentsActivity. The URL is downloaded into
 * getLocalFile, and getRemoteSize, a numeric string, is compared with that file's length to decide
 * whether a download is still needed.
 */
package fr.cytelix.basemodule.controller;

import android.content.Context;

import java.io.File;

public interface Attachment2 extends AttachmentIdentity {

    Long getId();

    String getUrl();

    String getFileName();

    void setFileName(String fileName);

    /**
     * @return mime type.
     */
    String getMimeType();

    void setMimeType(String s);

    /**
     * @return Size in bytes.
     */
    String getRemoteSize();

    void setUploadState(String s);

    File getLocalFile(Context context);

    void setRemoteId(String id);
}
