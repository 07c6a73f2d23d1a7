package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's pictures folder, and opening a local file in another app.
 */
public final class r0_2 {

    private r0_2() {
    }

    /** The app's pictures folder (external files, or internal files without external storage). */
    public static File d(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Opens the file in an app that can view it (shared through the app's file provider, read
     * permission granted). Throws IllegalArgumentException for a null or missing file.
     */
    public static void g(Context context, File file) {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException(file == null ? "No file" : file.getAbsolutePath());
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        String mimeType = a4_2.i(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
