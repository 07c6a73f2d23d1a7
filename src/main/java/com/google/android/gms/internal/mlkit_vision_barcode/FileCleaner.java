package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import fr.cytelix.solica.model.InterventionInfo;
import fr.cytelix.utils.JsonValue;

/**
 * Removes an intervention's local files.
 */
public final class FileCleaner {

    private FileCleaner() {
    }

    /** The intervention's folder (see s0_2.k). */
    public static File getInterventionDir(Context context, String interventionId) {
        return s0_2.k(context, interventionId);
    }

    /** Deletes the folder and everything in it; nothing for null or a missing folder. */
    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /** Deletes the intervention's photo, video and drawing folders. */
    public static void deleteInterventionFiles(Context context, String interventionId) {
        if (interventionId == null) {
            return;
        }
        for (String kind : new String[]{"photo", "video", "drawing"}) {
            deleteDirectory(s0_2.l(context, interventionId, kind));
        }
    }

    /**
     * Deletes the downloaded files of the intervention's attachments (the files named by each
     * attachment's "_id" in the app's attachments folder, see t0_2.k).
     */
    public static void deleteAttachments(Context context, InterventionInfo intervention) {
        JsonValue attachments = intervention.getAttachments();
        if (attachments == null) {
            return;
        }
        JsonElement element = attachments.getJsonElement();
        if (element == null || !element.isJsonArray()) {
            return;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "attachments");
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            if (!item.isJsonObject()) {
                continue;
            }
            JsonObject object = item.getAsJsonObject();
            JsonElement id = object.get("_id");
            if (id != null && id.isJsonPrimitive()) {
                File file = new File(dir, id.getAsString().replace('/', '_'));
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
