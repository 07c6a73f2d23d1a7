/*
 * Tracks a document attached to an intervention, both as an ANNOTATE_FILE row and as a file in the
 * folder that s0_2.k returns for the intervention. A record is created either from a locally
 * picked document by saveFileToInternalStorage, which marks it UPLOADING and links it to a step,
 * or from server JSON by fromJson, which marks it UPLOADED and reuses any row with the same name.
 * uploadFile later sends the file and stores the server's JSON reply. fetchFile downloads the file
 * using the "_id" in that JSON. getFile resolves only names that stay inside the intervention
 * folder. init and save map the same eleven columns, and save chooses insert or update by whether
 * id is set.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import fr.cytelix.basemodule.utils.exception.APIErrorException;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.service.ApiClientFactory;
import fr.cytelix.solica.utils.service.FileUploadApi;
import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.UploadState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import account.Company;
import account.UserCompanyAuth;
import app.badge.AnalyticsTracker;
import app.badge.SqlMigration;
import app.observers.BaseCallback;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;
import app.support.ValueHolder;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import retrofit2.Response;

public class AnnotateFile implements SqlMigration, MediaSource {

    public String mimeType;

    public Long id;

    public String name;

    public String originalName;

    /**
     * Server description of the file, stored in ID_S3; fetchFile reads its "_id", and uploadFile
     * replaces it with the first object of the upload reply.
     */
    public JsonValue json;

    public String interventionId;

    public UploadState uploadState = UploadState.UPLOADING;

    /**
     * Empty until uploadFile fills it from s0_2.m over the file's absolute path, or until fromJson
     * copies the server's "mobileId".
     */
    public String mobileId = "";

    public Date dateTime;

    public boolean deleted = false;

    /**
     * Byte length of the copied file, stored as text.
     */
    public String size;

    /**
     * The content URI string of the picked document, as given to saveFileToInternalStorage.
     */
    public String inputPath;

    public AnnotateFile() {
    }

    @Override
    public final String getMimeType() {
        return mimeType;
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Removes only this ANNOTATE_FILE row by id; the ANNOTATE_FILE_STEP links and the file on disk
     * are left in place.
     */
    @Override
    public final void delete(SQLiteDatabase database) {
        database.delete("ANNOTATE_FILE", "id = ?", new String[]{String.valueOf(this.id)});
    }

    /**
     * For each file of the intervention, first removes the ANNOTATE_FILE_STEP rows that point to
     * it and then its own row, so no link is left referring to a missing file. Files on disk are
     * not touched.
     */
    public static void deleteFiles(String interventionId) {
        for (AnnotateFile file : DatabaseQueries.findAnnotateFilesByIntervention(interventionId)) {
            if (file != null) {
                SQLiteDatabase database = JobApplication.instance.database.getWritableDatabase();
                database.delete("ANNOTATE_FILE_STEP", "annotate_file_id = ?", new String[]{String.valueOf(file.id)});
                file.delete(database);
            }
        }
    }

    /**
     * Returns null when name would resolve outside the intervention folder.
     */
    @Override
    public final File getFile(Context context) {
        return resolveInFolder(s0_2.k(context, this.interventionId), this.name);
    }

    /**
     * Accepts fileName only if its canonical path lies strictly under the folder. With folder
     * /d/i1, "a.pdf" passes, while "../x.pdf" becomes /d/x.pdf and is rejected. The separator
     * appended to the prefix also rejects /d/i10/x.pdf, which shares the text "/d/i1", and it
     * rejects a name that resolves to the folder itself. An IOException while resolving also gives
     * null, and a null fileName throws NullPointerException from the File constructor before the
     * try.
     */
    private static File resolveInFolder(File folder, String fileName) {
        File candidate = new File(folder, fileName);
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
     * Reads ID and the same eleven columns that save writes; the current uploadState is passed to
     * o_2.v with its column.
     */
    @Override
    public final void init(Cursor cursor) {
        Long longColumn = o_2.r(cursor, cursor.getColumnIndex("ID"));
        this.id = longColumn;
        String stringColumn = o_2.u(cursor, cursor.getColumnIndex("NAME"));
        this.name = stringColumn;
        String stringColumn2 = o_2.u(cursor, cursor.getColumnIndex("ORIGINAL_NAME"));
        this.originalName = stringColumn2;
        JsonValue s3Json = o_2.o(cursor, cursor.getColumnIndex("ID_S3"));
        this.json = s3Json;
        String stringColumn3 = o_2.u(cursor, cursor.getColumnIndex("INTERVENTION_ID"));
        this.interventionId = stringColumn3;
        UploadState state = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"), this.uploadState);
        this.uploadState = state;
        String stringColumn4 = o_2.u(cursor, cursor.getColumnIndex("MOBILE_ID"));
        this.mobileId = stringColumn4;
        Date dateTime1 = o_2.k(cursor, cursor.getColumnIndex("DATE_TIME"));
        this.dateTime = dateTime1;
        boolean booleanColumn = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
        this.deleted = booleanColumn;
        String stringColumn5 = o_2.u(cursor, cursor.getColumnIndex("SIZE"));
        this.size = stringColumn5;
        String mimeType1 = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
        this.mimeType = mimeType1;
        String inputPath1 = o_2.u(cursor, cursor.getColumnIndex("INPUT_PATH"));
        this.inputPath = inputPath1;
    }

    /**
     * A null id means the record has never been stored. In that case the row is inserted and the
     * new row id is kept, which is -1 when SQLiteDatabase.insert fails. Otherwise the row with
     * this id is updated.
     */
    @Override
    public final void save(SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        o_2.E(contentValues, "NAME", this.name);
        o_2.E(contentValues, "ORIGINAL_NAME", this.originalName);
        o_2.z(contentValues, "ID_S3", this.json);
        o_2.E(contentValues, "INTERVENTION_ID", this.interventionId);
        o_2.B(contentValues, "UPLOAD_STATE", this.uploadState);
        o_2.E(contentValues, "MOBILE_ID", this.mobileId);
        o_2.G(contentValues, "DATE_TIME", this.dateTime);
        o_2.C(contentValues, "IS_DELETED", this.deleted);
        o_2.E(contentValues, "SIZE", this.size);
        o_2.E(contentValues, "TYPE", this.mimeType);
        o_2.E(contentValues, "INPUT_PATH", this.inputPath);
        Long l = this.id;
        if (l == null) {
            this.id = database.insert("ANNOTATE_FILE", null, contentValues);
        } else {
            database.update("ANNOTATE_FILE", contentValues, "id = ?", new String[]{String.valueOf(l)});
        }
    }

    /**
     * Returns without using the callback when getFile gives null. json must hold a JSON object,
     * since getAsJsonObject runs outside the try.
     */
    public static void fetchFile(Context context, UserCompanyAuth userCompanyAuth, AnnotateFile annotateFile, BaseCallback baseCallback) {
        File file = annotateFile.getFile(context);
        if (file == null) {
            return;
        }

        String photoID = null;
        JsonObject jsonObj = annotateFile.json.getJsonElement().getAsJsonObject();
        // A missing or JSON-null "_id", or any exception while reading it, leaves photoID null,
        // and the download is still started with that null id.
        try {
            JsonElement jsonElView = jsonObj.get("_id");
            if (jsonElView == null || (jsonElView instanceof JsonNull)) {
                jsonElView = null;
            }
            if (jsonElView != null) {
                photoID = jsonElView.getAsString();
            }
        } catch (Exception exdum) {
        }
        new ValueHolder(context, photoID, file, baseCallback).downloadFile(userCompanyAuth);
    }

    /**
     * Looks up an existing row by the server's "name" and reuses it, so its id is kept and the
     * save updates that row instead of adding a duplicate. mimeType, size, inputPath and deleted
     * keep the reused row's values, or the defaults for a new record. Both name and originalName
     * take the server name.
     */
    public static AnnotateFile fromJson(JsonObject json, ResultStep resultStep) {
        //File by name
        AnnotateFile fileByName = DatabaseQueries.findAnnotateFileByName(ApiDataHelper.optString(json, "name"));
        if (fileByName == null) {
            fileByName = new AnnotateFile();
        }
        fileByName.json = new JsonValue(json);
        fileByName.mobileId = ApiDataHelper.optString(json, "mobileId");
        fileByName.originalName = ApiDataHelper.optString(json, "name");
        fileByName.name = ApiDataHelper.optString(json, "name");
        fileByName.dateTime = q0_2.o(ApiDataHelper.optString(json, "datetime"));
        fileByName.interventionId = resultStep.interventionId;
        fileByName.uploadState = UploadState.UPLOADED;
        DatabaseQueries.saveAnnotateFile(fileByName);
        return fileByName;
    }

    /**
     * Steps run in this order: the file must exist, otherwise FileNotFoundException; a missing
     * mobileId is computed and saved before sending; the file is posted as the multipart part
     * "files" under originalName with mimeType; on success the reply is stored. execute() performs
     * the call synchronously on the calling thread.
     */
    public static void uploadFile(Context context, Company company, String endpoint, AnnotateFile annotateFile) throws APIErrorException, IOException {
        File file = annotateFile.getFile(context);
        if (file == null || !file.exists()) {
            throw new FileNotFoundException();
        }
        FileUploadApi api = ApiClientFactory.createUploaderApi(context, company.getAuth(AppModule.SOLI), endpoint);
        if (TextUtils.isEmpty(annotateFile.mobileId)) {
            File file2 = annotateFile.getFile(context);
            if (file2 == null || !file2.exists()) {
                throw new FileNotFoundException();
            }
            // Saved right away, so the computed mobileId is kept even if the upload below fails.
            annotateFile.mobileId = s0_2.m(file2.getAbsolutePath());
            DatabaseQueries.saveAnnotateFile(annotateFile);
        }
        AnalyticsTracker.Companion tracker = AnalyticsTracker.Companion;
        tracker.getInstance();
        AnalyticsTracker.logMessage("StepFile-uploadStepFile: file StepFile = " + file);
        tracker.getInstance();
        AnalyticsTracker.logMessage("StepFile-uploadStepFile: datetime = " + annotateFile.dateTime);
        Response response = api.uploadFile(MultipartBody.Part.createFormData("files", annotateFile.originalName, RequestBody.create(file, MediaType.parse(annotateFile.mimeType)))).execute();
        if (response.isSuccessful()) {
            // The body is parsed as a JSON array and only its first element is used. An empty
            // array makes get(0) throw, and a first element that is not an object returns with
            // uploadState unchanged.
            JsonElement first = N5_2.s(((ResponseBody) response.body()).charStream()).getAsJsonArray().get(0);
            if (first instanceof JsonObject) {
                annotateFile.json = new JsonValue(first);
                annotateFile.uploadState = UploadState.UPLOADED;
                DatabaseQueries.saveAnnotateFile(annotateFile);
                return;
            }
            return;
        }
        // Any non-2xx reply becomes an APIErrorException carrying the error body text and the HTTP
        // code.
        throw new APIErrorException(response.errorBody().string(), response.code());
    }

    /**
     * Copies the picked document (uri) into the intervention's folder, records it as a new
     * ANNOTATE_FILE waiting for upload and links it to the step at stepOrder. The stored name is the
     * step's name (when set) and the time of the copy; originalName is the document's display name.
     * Returns null when the document cannot be read or copied.
     */
    public static AnnotateFile saveFileToInternalStorage(Context context, int stepOrder, String stepName, Uri uri, String interventionId) {
        try {
            String displayName = null;
            // try-with-resources closes the cursor even when the query finds no row.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    displayName = cursor.getString(0);
                }
            }
            if (TextUtils.isEmpty(displayName)) {
                // Providers that do not report DISPLAY_NAME fall back to the URI's last path
                // segment.
                displayName = uri.getLastPathSegment();
            }
            String mime = context.getContentResolver().getType(uri);
            if (TextUtils.isEmpty(mime)) {
                mime = "application/pdf";
            }
            // Characters other than ASCII letters, digits, '_' and '-' become '_'. For example,
            // "Step 1/é" gives "Step_1__" and the name "Step_1___<millis>.pdf". The extension is
            // always .pdf, whatever the MIME type is.
            String prefix = TextUtils.isEmpty(stepName) ? "annotate" : stepName.replaceAll("[^A-Za-z0-9_-]", "_");
            String fileName = prefix + "_" + System.currentTimeMillis() + ".pdf";
            File file = new File(s0_2.k(context, interventionId), fileName);
            if (file == null) {
                return null;
            }
            s0_2.c(file, context.getContentResolver().openInputStream(uri));

            AnnotateFile annotateFile = new AnnotateFile();
            annotateFile.name = fileName;
            annotateFile.originalName = displayName;
            annotateFile.mimeType = mime;
            annotateFile.interventionId = interventionId;
            annotateFile.uploadState = UploadState.UPLOADING;
            annotateFile.dateTime = new Date();
            // Read after the copy, so it is the number of bytes actually written.
            annotateFile.size = String.valueOf(file.length());
            annotateFile.inputPath = uri.toString();
            DatabaseQueries.saveAnnotateFile(annotateFile);
            DatabaseQueries.linkAnnotateFileToStep(interventionId, stepOrder, annotateFile);
            return annotateFile;
        } catch (Exception e) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
            return null;
        }
    }
}
