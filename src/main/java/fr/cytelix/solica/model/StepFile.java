/*
 * Represents a file attached to a step of an intervention. Its bytes sit in a per-intervention
 * directory found through the intervention id, and its metadata lives in the STEP_FILE SQLite
 * table. fromJson merges an attachment reported by the server for a finished step into the local
 * record with the same original name, marks it uploaded and saved, and passes it to Z3_2.m.
 * updateMobileId derives a mobile id from the file on disk once, and toJson builds the payload
 * with the attachment, its flags and mobile id. init and save map the fields to columns, inserting
 * or updating by rowId.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.badge.AnalyticsTracker;
import app.badge.SqlMigration;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException;
import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

public class StepFile implements MediaSource, SqlMigration {

    /**
     * Null until the first save inserts the row; delete and update target that row.
     */
    public Long rowId;

    public String name;
    public String originalName;
    public JsonValue attachment;
    public String interventionId;
    /**
     * A file created on the device starts as UPLOADING and DIRTY. fromJson switches a
     * server-confirmed file to UPLOADED and SAVED.
     */
    public UploadState uploadState = UploadState.UPLOADING;
    public RecordStatus status = RecordStatus.DIRTY;
    /**
     * Stays -1 until fromJson copies the order of the step the file belongs to.
     */
    public int stepOrder = -1;
    /**
     * Empty until set from the server or by updateMobileId, which treats an empty value as not yet
     * computed.
     */
    public String mobileId = "";

    public Date dateTime;
    public boolean isDeleted = false;

    public String size;
    public String comment;
    public String type;
    public String inputPath;

    /**
     * Returns false for a null step file, an unresolvable directory, a missing file, or any
     * exception while resolving it. Errors are logged and never rethrown.
     */
    public static boolean fileExists(Context context, StepFile stepFile) {
        if (stepFile == null) {
            return false;
        }
        boolean exists = false;
        try {
            File file = stepFile.getFile(context);
            if (file != null && file.exists()) {
                exists = true;
            }
        } catch (Exception e) {
            ErrorLogger.logError(AnalyticsTracker.Companion, e);
        }
        return exists;
    }

    /**
     * The whole import sits in one try block. A missing intervention or any other failure is
     * logged and the method returns before Z3_2.m is reached. Nothing is returned to tell the
     * caller which outcome happened.
     */
    public static void fromJson(final JsonObject jsonAttachedFile, final ResultStep justTerminatedStep) {
        AnalyticsTracker.Companion lock = AnalyticsTracker.Companion;
        try {
            // The step's intervention must exist locally. If not, the thrown
            // InterventionNotFoundException is caught by the outer handler below.
            Intervention justTerminatedIntervention = InterventionDao.findInterventionByIdIntervention(justTerminatedStep.interventionId);
            if (justTerminatedIntervention == null) {
                throw new InterventionNotFoundException(justTerminatedStep.interventionId);
            }

            // Attachement information
            JsonObject attachment = new JsonObject();
            JsonElement jsonAttachment = jsonAttachedFile.get("attachment");
            if (jsonAttachment != null && jsonAttachment instanceof JsonObject) {
                attachment = jsonAttachment.getAsJsonObject();
            }
            String attachmentName = ApiDataHelper.optString(attachment, "name");

            // Try to find local record
            StepFile stepFile = DatabaseQueries.findStepFileByOriginalName(attachmentName);
            if (stepFile == null) {
                stepFile = new StepFile();
            }

            if (TextUtils.isEmpty(stepFile.name)) {
                stepFile.name = attachmentName;
            }
            if (TextUtils.isEmpty(stepFile.originalName)) {
                stepFile.originalName = attachmentName;
            }

            // Set JSON field
            stepFile.attachment = new JsonValue(attachment);
            // Unlike name and comment, mobileId and dateTime are always replaced by the server
            // values.
            stepFile.mobileId = ApiDataHelper.optString(attachment, "mobileId");
            if (TextUtils.isEmpty(stepFile.comment)) {
                stepFile.comment = ApiDataHelper.optString(jsonAttachedFile, "comment");
            }
            stepFile.dateTime = q0_2.o(ApiDataHelper.optString(jsonAttachedFile, "datetime"));

            stepFile.stepOrder = justTerminatedStep.getOrder();
            stepFile.interventionId = justTerminatedStep.interventionId;


            // A separate try so that a malformed rev entry only leaves size unset instead of
            // abandoning the whole import. Size comes from element 0: rev [{"bytes": 2048}, ...]
            // gives "2048".
            try {
                JsonElement jsonRev = attachment.get("rev");
                if (jsonRev != null && jsonRev instanceof JsonArray) {
                    JsonArray revs = jsonRev.getAsJsonArray();
                    int totalRev = revs.size();
                    if (totalRev > 0) {
                        JsonElement lastRev = revs.get(0);
                        stepFile.size = String.valueOf(lastRev.getAsJsonObject().get("bytes").getAsInt());
                    }
                }
            } catch (Exception e) {
                lock.getInstance();
                AnalyticsTracker.logException(e);
                e.printStackTrace();
            }

            // These flags are set here, where the file is known to come from the server, which
            // separates it from device-created files still at the UPLOADING and DIRTY defaults.
            stepFile.uploadState = UploadState.UPLOADED;
            stepFile.status = RecordStatus.SAVED;
            stepFile.isDeleted = ApiDataHelper.optBoolean(attachment, "isDeleted", false);

            Z3_2.m(stepFile);
        } catch (Exception e) {
            ErrorLogger.logError(lock, e);
        }
    }


    @Override
    public final void delete(SQLiteDatabase db) {
        db.delete("STEP_FILE",
                "id = ?", new String[]{String.valueOf(rowId)});
    }


    @Override
    public final File getFile(Context context) {
        // Returns null when the intervention directory cannot be resolved. A non-null result may
        // point to a file that does not exist yet, so callers still check exists.
        File directory = s0_2.k(context, interventionId);
        return directory == null ? null : new File(directory, name);
    }


    @Override
    public final String getName() {
        return name;
    }


    @Override
    public final String getMimeType() {
        return type;
    }


    /**
     * Does work only once per file: a non-empty mobileId returns early. Otherwise the file must
     * exist on disk, or FileNotFoundException is thrown. The id computed from its absolute path is
     * stored and the object passed to Z3_2.m.
     */
    public final void updateMobileId(Context context) throws FileNotFoundException {
        if (!TextUtils.isEmpty(mobileId)) {
            return;
        }

        File file = this.getFile(context);
        if (file == null || !file.exists()) {
            throw new FileNotFoundException();
        }

        mobileId = s0_2.m(file.getAbsolutePath());
        Z3_2.m(this);
    }


    public final JsonObject toJson() {
        JsonObject data = new JsonObject();
        // datetime, comment and originalFileName are sent only when dateTime is set. Without it
        // the payload carries just the attachment object.
        if (dateTime != null) {
            data.addProperty("datetime", q0_2.c(dateTime));
            data.addProperty("comment", comment);
            data.addProperty("originalFileName", originalName);
        }

        JsonObject attachment = new JsonObject();
        // Starts from the stored attachment, or an empty object if none, and adds the local
        // isDeleted flag and mobileId before nesting it under attachment.
        if (this.attachment != null) {
            attachment = this.attachment.getJsonElement().getAsJsonObject();
        }
        attachment.addProperty("isDeleted", isDeleted);
        attachment.addProperty("mobileId", mobileId);

        data.add("attachment", attachment);

        return data;
    }


    @Override
    public final void init(Cursor c) {
        rowId = o_2.r(c, c.getColumnIndex("ID"));
        name = o_2.u(c, c.getColumnIndex("NAME"));
        originalName = o_2.u(c, c.getColumnIndex("ORIGINAL_NAME"));
        // The attachment JSON is kept in the ID_S3 column, and save writes it to the same column
        // name; the two must change together.
        attachment = o_2.o(c, c.getColumnIndex("ID_S3"));
        interventionId = o_2.u(c, c.getColumnIndex("INTERVENTION_ID"));
        uploadState = o_2.v(c, c.getColumnIndex("UPLOAD_STATE"), this.uploadState);
        status = o_2.t(c, c.getColumnIndex("STATUS"), this.status);
        stepOrder = o_2.m(c, c.getColumnIndex("STEP_ORDER"));
        mobileId = o_2.u(c, c.getColumnIndex("MOBILE_ID"));
        dateTime = o_2.k(c, c.getColumnIndex("DATE_TIME"));
        isDeleted = o_2.j(c, c.getColumnIndex("IS_DELETED"));
        size = o_2.u(c, c.getColumnIndex("SIZE"));
        comment = o_2.u(c, c.getColumnIndex("COMMENT"));
        type = o_2.u(c, c.getColumnIndex("TYPE"));
        inputPath = o_2.u(c, c.getColumnIndex("INPUT_PATH"));
    }


    @Override
    public final void save(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();

        o_2.E(cv, "NAME", name);
        o_2.E(cv, "ORIGINAL_NAME", originalName);
        o_2.z(cv, "ID_S3", attachment);
        o_2.E(cv, "INTERVENTION_ID", interventionId);
        o_2.B(cv, "UPLOAD_STATE", uploadState);
        o_2.y(cv, status);
        cv.put("STEP_ORDER", stepOrder);
        o_2.E(cv, "MOBILE_ID", mobileId);
        o_2.G(cv, "DATE_TIME", dateTime);
        o_2.C(cv, "IS_DELETED", isDeleted);
        o_2.E(cv, "SIZE", size);
        o_2.E(cv, "COMMENT", comment);
        o_2.E(cv, "TYPE", type);
        o_2.E(cv, "INPUT_PATH", inputPath);

        // Insert on first save records the new row id, so later saves update that row rather than
        // adding another.
        if (rowId == null) {
            rowId = db.insert("STEP_FILE", null, cv);
        } else {
            db.update("STEP_FILE", cv, "id = ?", new String[]{String.valueOf(rowId)});
        }
    }

}
