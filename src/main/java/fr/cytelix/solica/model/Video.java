/*
 * Keeps a recorded video's metadata for one intervention step and moves it between server JSON, a
 * VIDEO database row and a file on the device. fromJson builds or reuses a Video from a step's
 * JSON and hands it to Z3_2.m; init and save map the same columns in both directions, and toJson
 * writes the data back out. The file lives under a directory chosen by interventionId, and
 * ensureMobileId fills mobileId from that file when it is empty. New objects start as DIRTY and
 * UPLOADING, while videos built from JSON are marked SAVED and UPLOADED.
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

import app.compat.ErrorLogger;
import app.badge.AnalyticsTracker;
import app.badge.SqlMigration;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;

import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Video implements SqlMigration, MediaSource {

    public Long id;
    public String name;
    public String comment;
    public Date dateTime;
    public String mimeType;
    public String interventionId;

    public int stepOrder;
    public RecordStatus status = RecordStatus.DIRTY;
    public UploadState uploadState = UploadState.UPLOADING;
    /**
     * Raw video JSON, stored in the ID_S3 column and used as the base of the video object in
     * toJson.
     */
    public JsonValue videoJson;
    public boolean deleted = false;

    public Integer duration;
    public boolean imported = false;
    public String mobileId;

    @Override
    public void delete(SQLiteDatabase db) {
        String where = "id = ?";
        String[] whereArgs = new String[] { String.valueOf(id) };
        db.delete("VIDEO", where, whereArgs);
    }

    public static void fromJson(JsonObject obj, ResultStep resultStep) {
        AnalyticsTracker.Companion logger = AnalyticsTracker.Companion;
        try {
            JsonObject video = new JsonObject();
            JsonElement jsonVideo = obj.get("video");
            // A missing or non-object video value leaves an empty object, so name, mobileId and
            // isDeleted are read from nothing, and type is read with video/mp4 as the default.
            if (jsonVideo != null && jsonVideo instanceof JsonObject) {
                video = jsonVideo.getAsJsonObject();
            }
            // A found video with the same name is reused, so its earlier field values carry over
            // instead of starting from a fresh object.
            Video v = DatabaseQueries.findVideoByName(ApiDataHelper.optString(video, "name"));
            if (v == null) {
                v = new Video();
            }
            v.name = ApiDataHelper.optString(video, "name");
            v.videoJson = new JsonValue(video);
            v.mobileId = ApiDataHelper.optString(video, "mobileId");
            v.mimeType = ApiDataHelper.optStringOrDefault("type", "video/mp4", video);
            v.imported = ApiDataHelper.optBoolean(obj, "imported", v.imported);
            // A comment already present on a reused video wins over the one in the JSON.
            if (TextUtils.isEmpty(v.comment)) {
                v.comment = ApiDataHelper.optString(obj, "comment");
            }
            v.dateTime = q0_2.o(ApiDataHelper.optString(obj, "datetime"));
            try {
                // Duration arrives as HH:mm:ss and is parsed in UTC so the date's epoch
                // milliseconds equal the elapsed time: 00:01:30 gives 90000 ms, stored as 90
                // seconds. A missing value yields an empty string, which parse rejects, so the
                // catch logs it and sets duration to null.
                String sdate = ApiDataHelper.optStringOrDefault("duration", "", obj);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date dateDuration = sdf.parse(sdate);
                v.duration = (int) (dateDuration.getTime() / 1000);
            } catch (Exception ex) {
                logger.getInstance();
                AnalyticsTracker.logException(ex);
                ex.printStackTrace();
                v.duration = null;
            }
            v.stepOrder = resultStep.getOrder();
            v.interventionId = resultStep.interventionId;
            v.uploadState = UploadState.UPLOADED;
            v.status = RecordStatus.SAVED;
            // isDeleted comes from the nested video object, whereas comment, imported, datetime
            // and duration come from the outer step entry.
            v.deleted = ApiDataHelper.optBoolean(video, "isDeleted", false);
            Z3_2.m(v);
        } catch (Exception ex) {
            // A failure before Z3_2.m is logged and the video is skipped; the caller sees no
            // exception.
            ErrorLogger.log(logger, ex);
        }
    }

    @Override
    public void init(Cursor cursor) {
        // Column names match those written by save; ID_S3 holds videoJson and GALLERY holds
        // imported.
        this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        this.name = o_2.u(cursor, cursor.getColumnIndex("NAME"));
        this.comment = o_2.u(cursor, cursor.getColumnIndex("COMMENT"));
        this.interventionId = o_2.u(cursor, cursor.getColumnIndex("INTERVENTION_ID"));
        this.stepOrder = o_2.m(cursor, cursor.getColumnIndex("STEP_ORDER"));
        this.status = o_2.t(cursor, cursor.getColumnIndex("STATUS"), this.status);
        this.uploadState = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"),
                this.uploadState);
        this.duration = o_2.n(cursor, cursor.getColumnIndex("DURATION"));
        this.deleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
        this.videoJson = o_2.o(cursor, cursor.getColumnIndex("ID_S3"));
        this.mobileId = o_2.u(cursor, cursor.getColumnIndex("MOBILE_ID"));
        this.dateTime = o_2.k(cursor, cursor.getColumnIndex("DATE_TIME"));
        this.mimeType = o_2.u(cursor, cursor.getColumnIndex("MIME_TYPE"));
        this.imported = o_2.j(cursor, cursor.getColumnIndex("GALLERY"));
    }

    /*
      Computes the mobile id from the video file when it is still missing, then stores the video.
     */
    public void ensureMobileId(Context ctx) throws FileNotFoundException {
        if (!TextUtils.isEmpty(mobileId)) {
            return;
        }
        File file = getFile(ctx);
        // Throws before mobileId is touched when there is no name, no directory or no file on
        // disk.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException();
        }
        mobileId = s0_2.m(file.getAbsolutePath());
        Z3_2.m(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public File getFile(Context ctx) {
        if (name == null) {
            return null;
        }
        // The file sits in the directory s0_2.l returns for this intervention and "video", named
        // after the video; a missing name or directory gives null.
        File dir = s0_2.l(ctx, interventionId, "video");
        return dir != null ? new File(dir, name) : null;
    }

    @Override
    public void save(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        o_2.E(cv,"NAME", name);
        o_2.E(cv,"COMMENT", comment);
        o_2.E(cv,"INTERVENTION_ID", interventionId);
        cv.put("STEP_ORDER", stepOrder);
        o_2.y(cv, status);
        o_2.B(cv, "UPLOAD_STATE", uploadState);
        // DURATION is set to SQL NULL explicitly, so an update also clears an earlier value.
        if (duration == null) {
            cv.putNull("DURATION");
        } else {
            cv.put("DURATION", duration);
        }
        o_2.C(cv, "IS_DELETED", deleted);
        o_2.z(cv, "ID_S3", videoJson);
        o_2.E(cv, "MOBILE_ID", mobileId);
        o_2.G(cv, "DATE_TIME", dateTime);
        o_2.E(cv, "MIME_TYPE", mimeType);
        o_2.C(cv, "GALLERY", imported);

        // A null id means no row exists yet: insert and keep the new row id, so later saves update
        // that row instead of inserting again.
        if (id == null) {
            this.id = db.insert("VIDEO", null, cv);
        } else {
            String whereClause = "id = ?";
            String[] whereArgs = new String[] { String.valueOf(id) };
            db.update("VIDEO", cv, whereClause, whereArgs);
        }
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        JsonObject jsonVideo = videoJson != null ? videoJson.getJsonElement().getAsJsonObject() : new JsonObject();
        // isDeleted and mobileId are added into the video object so the local values travel with
        // it.
        jsonVideo.addProperty("isDeleted", deleted);
        jsonVideo.addProperty("mobileId", mobileId);
        obj.add("video", jsonVideo);
        obj.addProperty("comment", comment);
        obj.addProperty("datetime", q0_2.c(dateTime));
        // imported is only written when true; false leaves the key out.
        if (imported) {
            obj.addProperty("imported", imported);
        }
        // duration is sent as an empty string when unknown or when formatting throws.
        String durationDate = "";
        if (duration != null) {
            try {
                durationDate = q0_2.f(duration);
            } catch (Exception e) {
                ErrorLogger.log(AnalyticsTracker.Companion, e);
            }
        }
        obj.addProperty("duration", durationDate);
        return obj;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }
}
