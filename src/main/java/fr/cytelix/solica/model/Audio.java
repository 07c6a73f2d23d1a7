/*
 * Tracks an audio recording of an intervention step, both as an AUDIO row and as a file found
 * either through an absolute filePath or through fileName inside the intervention folder. fromJson
 * turns server JSON into a saved record, reusing one with the same file name. toJson builds the
 * reverse shape, with the recording under "audio" and comment, datetime and duration at top level.
 * The static helpers save through Z3_2.m and remove through Z3_2.c, while save, delete and init do
 * the row work on a given database or cursor. computeChecksum fills mobileId once from the file
 * contents path and persists it.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.badge.AnalyticsTracker;
import app.badge.SqlMigration;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;

import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Audio implements SqlMigration, MediaSource {
    /**
     * Returns false for a null record, for a file that is missing or resolves outside its folder,
     * and for any exception, which is logged. Calling getFile here can clear a stale filePath as a
     * side effect.
     */
    public static boolean fileExists(Context ctx, Audio aFile) {
        if (aFile == null) {
            return false;
        } else {
            boolean src_exists = false;
            try {
                File audioFile = aFile.getFile(ctx);
                if (audioFile != null && audioFile.exists()) {
                    src_exists = true;
                }
                return src_exists;
            } catch (Exception ex) {
                AnalyticsTracker.Companion lock = AnalyticsTracker.Companion;
                ErrorLogger.logError(lock, ex);
                return false;
            }

        }

    }

    public String audioId;
    public String fileName;
    public String mimeType;
    public String comment;
    public boolean deleted = false;
    public Long id;
    public JsonValue json;
    public String interventionId;
    /**
     * In seconds
     */
    public int duration = -1;
    public UploadState uploadState = UploadState.UPLOADING;
    /**
     * DIRTY for records created locally; fromJson sets SAVED.
     */
    public RecordStatus status = RecordStatus.DIRTY;
    /**
     * -1 until fromJson copies the order of the result step.
     */
    public int stepOrder = -1;
    public String mobileId = "";
    public Date dateTime;
    /**
     * Absolute path that getFile tries first; it is cleared in memory when the file there no
     * longer exists.
     */
    public String filePath = null;

    /**
     * Deletes each recording's file from disk. Rows are removed through Z3_2.c only when doRemove
     * is true, so with false the rows stay and point to missing files.
     */
    public static void deleteAudiosOfIntervention(Context ctx, String iDbId, boolean doRemove) {
        ArrayList<Audio> photos = DatabaseQueries.findAudiosByIntervention(iDbId);

        AnalyticsTracker.Companion lock;
        lock = AnalyticsTracker.Companion;

        lock.getInstance();
        AnalyticsTracker.logMessage("Audio-deletePhotoOfIntervention: Try to delete audios for intervention with db id" + iDbId);
        for (Object element : photos) {
            Audio audio = (Audio) element;
            File f = audio.getFile(ctx);
            if (f != null && f.exists()) {
                f.delete();
            }
            if (doRemove) {
                Z3_2.c(audio);
            }
        }
    }

    /**
     * Any exception in the steps below is logged and nothing is saved. A missing or non-object
     * "audio" leaves jsonAudio as an empty object, so the lookups by name then use whatever
     * optString yields for an absent key.
     */
    public static void fromJson(JsonObject json, ResultStep resultStep) {
        AnalyticsTracker.Companion lock = AnalyticsTracker.Companion;
        try {
            JsonObject jsonAudio = new JsonObject();
            JsonElement jsonEl = json.get("audio");
            if (jsonEl != null && jsonEl instanceof JsonObject) {
                jsonAudio = jsonEl.getAsJsonObject();
            }

            // try to find this audio
            Audio audio = DatabaseQueries.findAudioByFileName(ApiDataHelper.optString(jsonAudio, "name"));
            if (audio == null) {
                audio = new Audio();
            }

            final String fileName = ApiDataHelper.optString(jsonAudio, "name");
            if (fileName != null) {
                // audioId is the part of the name before the first '.' or '('. For example,
                // "rec_12(1).aac" splits into "rec_12", "1)" and "aac", which gives audioId
                // "rec_12".
                String[] nameParts = fileName.split("\\.|\\(");
                if (nameParts.length > 0) {
                    audio.audioId =
                            nameParts[0];
                }
            }
            audio.fileName = fileName;
            audio.json =
                    new JsonValue(jsonAudio);
            audio.mobileId =
                    ApiDataHelper.optString(jsonAudio, "mobileId");
            audio.mimeType =
                    ApiDataHelper.optStringOrDefault("type", "audio/aac", jsonAudio);

            // A comment already stored locally is kept, and the server comment fills it only when
            // it is empty.
            if (TextUtils.isEmpty(audio.comment)) {
                audio.comment =
                        ApiDataHelper.optString(json, "comment");
            }
            audio.dateTime =
                    q0_2.o(ApiDataHelper.optString(json, "datetime"));

            try {
                String durationStr =
                        ApiDataHelper.optStringOrDefault("duration", "", json);
                // Parsing in UTC makes the epoch offset zero, so getTime is the duration itself.
                // For example, "00:02:05" gives 125000 ms and then 125 s. SimpleDateFormat is
                // lenient by default, so "25:00:00" gives 90000 s. An empty or malformed value
                // throws and leaves the duration at -1.
                DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = format.parse(durationStr);
                int duration = (int) (date.getTime() / 1000);
                audio.duration = duration;
            } catch (Exception ex) {
                lock.getInstance();
                AnalyticsTracker.logException(ex);
                ex.printStackTrace();
                audio.duration = -1;
            }
            audio.stepOrder = resultStep.getOrder();
            audio.interventionId = resultStep.interventionId;
            audio.uploadState = UploadState.UPLOADED;
            audio.status = RecordStatus.SAVED;
            // Read from the recording object, not from the outer JSON, and false when absent.
            audio.deleted = ApiDataHelper.optBoolean(jsonAudio, "isDeleted", false);
            Z3_2.m(audio);
        } catch (Exception ex) {
            ErrorLogger.logError(lock, ex);
        }
    }

    @Override
    public final void delete(SQLiteDatabase database) {
        database.delete("AUDIO", "id = ?", new String[]{String.valueOf(this.id)});
    }

    @Override
    public final String getMimeType() {
        return this.mimeType;
    }

    @Override
    public final String getName() {
        return this.fileName;
    }

    /**
     * A filePath pointing to an existing file wins. Otherwise filePath is cleared, without being
     * saved, and the file is looked for as fileName inside the intervention folder. The result is
     * null when that folder is null or when the name resolves outside it.
     */
    @Override
    public final File getFile(Context ctx) {
        File res = null;

        if (!TextUtils.isEmpty(this.filePath)) {
            res = new File(this.filePath);
            if (res.exists()) {
                return res;
            } else {
                this.filePath = null;
            }
        }
        res = s0_2.k(ctx, this.interventionId);
        if (res != null) {
            res = resolveInFolder(res, this.fileName);
        }
        return res;
    }

    /**
     * Same containment rule as in AnnotateFile: the canonical path must start with the folder's
     * canonical path plus a separator, so "../x.aac" or a sibling folder sharing the prefix gives
     * null, and so does an IOException.
     */
    private static File resolveInFolder(File folder, String name) {
        File candidate = new File(folder, name);
        try {
            String folderPath = new File(folder, ".").getCanonicalPath();
            String candidatePath = candidate.getCanonicalPath();
            if (candidatePath.startsWith(folderPath + File.separator)) {
                return candidate;
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Does nothing once mobileId is set, so the value is computed at most once per recording. A
     * missing file throws FileNotFoundException and leaves mobileId empty. Otherwise the new value
     * is saved at once through Z3_2.m.
     */
    public final void computeChecksum(Context ctx) throws FileNotFoundException {
        if (!TextUtils.isEmpty(this.mobileId)) {
            return;
        }
        File f = this.getFile(ctx);
        if (f == null || !f.exists()) {
            throw new FileNotFoundException();
        }
        this.mobileId =
                s0_2.m(f.getAbsolutePath());
        Z3_2.m(this);
    }

    /**
     * Reads ID and the same fourteen columns that save writes. The current uploadState and status
     * are passed along with their columns.
     */
    @Override
    public final void init(Cursor cursor) {
        Long id_value =  o_2.r(cursor, cursor.getColumnIndex("ID"));
        this.id = id_value;
        String audio_id = o_2.u(cursor, cursor.getColumnIndex("AUDIO_ID"));
        this.audioId = audio_id;
        String file_name = o_2.u(cursor, cursor.getColumnIndex("FILE_NAME"));
        this.fileName = file_name;
        String comment_value = o_2.u(cursor, cursor.getColumnIndex("COMMENT"));
        this.comment = comment_value;
        JsonValue json_value = o_2.o(cursor,cursor.getColumnIndex("ID_S3"));
        this.json = json_value;
        String intervention_id = o_2.u(cursor,cursor.getColumnIndex("INTERVENTION_ID"));
        this.interventionId = intervention_id;
        int dur_value =  o_2.m(cursor, cursor.getColumnIndex("DURATION"));
        this.duration = dur_value;
        UploadState upload_state = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"),this.uploadState);
        this.uploadState = upload_state;
        RecordStatus status_value = o_2.t(cursor,cursor.getColumnIndex("STATUS"),this.status);
        this.status = status_value;
        int step_order =  o_2.m(cursor,cursor.getColumnIndex("STEP_ORDER"));
        this.stepOrder = step_order;
        String nmp_value =  o_2.u(cursor,cursor.getColumnIndex("MOBILE_ID"));
        this.mobileId = nmp_value;
        Date dt_value =  o_2.k(cursor,cursor.getColumnIndex("DATE_TIME"));
        this.dateTime = dt_value;
        boolean booleanColumn = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
        this.deleted = booleanColumn;
        String string = o_2.u(cursor, cursor.getColumnIndex("FILE_PATH"));
        this.filePath = string;
        String mimeType = o_2.u(cursor, cursor.getColumnIndex("MIME_TYPE"));
        this.mimeType = mimeType;
    }

    /**
     * isDeleted and mobileId are added into the stored recording object, which is an empty object
     * when json is null. The duration is formatted by q0_2.f, and a failure there is logged and
     * sends "" instead.
     */
    public final JsonObject toJson() {
        JsonObject jo = new JsonObject();
        JsonObject jsonObj = new JsonObject();
        JsonValue jValue = this.json;
        if (jValue != null) {
            jsonObj = jValue.getJsonElement().getAsJsonObject();
        }
        jsonObj.addProperty("isDeleted", this.deleted);
        jsonObj.addProperty("mobileId", this.mobileId);
        jo.add("audio", jsonObj);
        jo.addProperty("comment", this.comment);
        jo.addProperty("datetime", q0_2.c(this.dateTime));
        String timeStr = "";
        try {
            timeStr = q0_2.f(this.duration);
        } catch (Exception ex) {
            ErrorLogger.logError(AnalyticsTracker.Companion, ex);
        }

        jo.addProperty("duration", timeStr);
        return jo;
    }

    /**
     * DURATION and STEP_ORDER are stored as plain integers, so their -1 defaults are written as
     * well. status goes through o_2.y, which takes no column name. A null id inserts the row and
     * keeps the new row id; otherwise the row is updated.
     */
    @Override
    public final void save(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        o_2.E(values, "AUDIO_ID", this.audioId);
        o_2.E(values, "FILE_NAME", this.fileName);
        o_2.E(values, "COMMENT", this.comment);
        o_2.z(values, "ID_S3", this.json);
        o_2.E(values, "INTERVENTION_ID", this.interventionId);
        values.put("DURATION", Integer.valueOf(this.duration));
        o_2.B(values, "UPLOAD_STATE", this.uploadState);
        o_2.y(values, this.status);
        values.put("STEP_ORDER", Integer.valueOf(this.stepOrder));
        o_2.E(values, "MOBILE_ID", this.mobileId);
        o_2.G(values, "DATE_TIME", this.dateTime);
        o_2.C(values, "IS_DELETED", this.deleted);
        o_2.E(values, "FILE_PATH", this.filePath);
        o_2.E(values, "MIME_TYPE", this.mimeType);
        Long id = this.id;
        if (id == null) {
            this.id =  database.insert("AUDIO", null, values);
        } else {
            database.update("AUDIO", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
