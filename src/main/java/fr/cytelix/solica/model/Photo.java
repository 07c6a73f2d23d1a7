/*
 * Models a photo or drawing attached to an intervention step, stored as a row of the PHOTO table
 * through init, save and delete. Its file on disk is located through the owning intervention. A
 * drawing's file is found through the original photo that points at it with photoDrawingId.
 * fromJson builds or refreshes a record from server JSON, calling itself once for an attached
 * drawing, and toApiCallJson builds the outgoing shape. compressImage rewrites a file as a
 * rotated, optionally downscaled JPEG. uploadDrawingPhoto sends a drawing together with its
 * original photo's data as a multipart request, then stores the server reply on the drawing
 * record.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import fr.cytelix.basemodule.utils.exception.APIErrorException;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.exceptions.PhotoNotUploadedException;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.service.ApiClientFactory;
import fr.cytelix.solica.utils.service.UploadApi;
import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

import account.Company;
import app.badge.AnalyticsTracker;
import app.badge.SqlMigration;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;
import app.ui.ViewStringHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

public class Photo implements SqlMigration, MediaSource {

	/**
	 * Database row id; null until the first save, which then takes the value returned by the
	 * insert.
	 */
	public Long id;
	public String name;
	/**
	 * fromJson marks a record it has just created as DIRTY and sets SAVED once all fields are
	 * filled.
	 */
	public RecordStatus status = RecordStatus.SAVED;
	/**
	 * Server JSON of the inner photo object, kept in the ID_S3 column; toApiCallJson builds the
	 * "photo" member from it.
	 */
	public JsonValue json;
	public String comment;
	/**
	 * Set to true by compressPhotoFile once the file has been rewritten.
	 */
	public boolean compress = false;
	/**
	 * On an original photo, the row id of its drawing; fromJson leaves it null on drawings, and a
	 * drawing finds its original through findPhotoByDrawingId.
	 */
	public Long photoDrawingId;
	/**
	 * Drawing operations; fromJson fills this only on drawing records.
	 */
	public JsonValue drawingJson;
	public Date datetime;
	public boolean deleted;
	/**
	 * Null LAT and LON columns are read back as 0.
	 */
	public float lat = 0;
	public float lon = 0;
	/**
	 * New local photos start as UPLOADING; fromJson and a successful uploadDrawingPhoto set
	 * UPLOADED.
	 */
	public UploadState uploadState = UploadState.UPLOADING;
	public Long interventionId;
	/**
	 * Stays -1 until fromJson copies the step's order.
	 */
	public int stepOrder = -1;
	/**
	 * An empty value means it has not been computed yet; ensureMobileId fills it.
	 */
	public String mobileId = "";
	/**
	 * Only the value 1 is sent as imported=true; save writes SQL NULL when this is null.
	 */
	public Integer gallery = 0;
	public boolean isDrawing = false;
	public String mimeType;


    @Override
    public String getName() {
        return name;
    }

	@Override
	public String getMimeType() {
		return mimeType;
	}


	/**
	 * Returns null when the intervention row is gone, or, for a drawing, when no original photo
	 * references it. A photo's path comes from its own name, while a drawing's path ignores name.
	 */
	@Override
    public File getFile(Context context) {
        Intervention intervention = InterventionDao.findInterventionById(interventionId);
        if (intervention == null) return null;
        if (isDrawing) {
            Photo photoOriginal = DatabaseQueries.findPhotoByDrawingId(id);
            if (photoOriginal == null) return null;
            // a drawing's file is named after the id of its original photo
            File drawingDir = s0_2.k(context, intervention.getIdIntervention());
            return drawingDir != null ? new File(drawingDir, photoOriginal.id + "-drawing.jpg") : null;
        }
        return s0_2.n(context, intervention.getIdIntervention(), name);
    }

    /**
     * Returns null when the file is missing, cannot be decoded, or any later step throws;
     * otherwise writes a JPEG at quality 90 and returns it. With resize, the longer side is scaled
     * to 1280 once either side reaches 1280: 4000x3000 gives factor 1280/4000 = 0.32, so 1280x960,
     * while 1000x800 keeps factor 1.
     */
    public static File compressImage(File file, boolean resize) {

        if (!file.exists()) {
            return null;
        }

        try {

            Bitmap i_bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (i_bmp == null) {
                return null;
            }

            Matrix matrix = new Matrix();


            if (resize) {
                int width = i_bmp.getWidth();
                int height = i_bmp.getHeight();

                int max_size = 1280;

                float scaleWidth;
                float scaleHeight;

                if (height < max_size && width < max_size) {
                    scaleHeight = scaleWidth = 1;
                } else if (height > width) {
                    scaleHeight = scaleWidth = (float) max_size / height;
                } else {
                    scaleHeight = scaleWidth = (float) max_size / width;
                }

                matrix.postScale(scaleWidth, scaleHeight);

            }

            try {
                // Rotation is applied to the pixels because Bitmap.compress writes no EXIF
                // orientation into the new JPEG. If EXIF cannot be read, the error is logged and
                // the matrix keeps only the scale.
                int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                    default:
                        matrix.postRotate(0);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsTracker.getInstance().logException(e);
            }

            // createBitmap can return the source bitmap itself when the matrix changes nothing, so
            // the source is recycled only when a new bitmap came back; otherwise the compress
            // below would use a recycled bitmap.
            Bitmap converted_bitmap = Bitmap.createBitmap(i_bmp, 0, 0, i_bmp.getWidth(), i_bmp.getHeight(), matrix, true);

            if (converted_bitmap != i_bmp) {
				i_bmp.recycle();
            }

//			create new destination file for compressed photo
            File outputFile = new File(kotlin.text.StringsKt.substringBeforeLast(file.getAbsolutePath(), ".", file.getAbsolutePath()) + ".jpg");

            try (FileOutputStream outputStream = new FileOutputStream((outputFile));) {
                converted_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            }

            converted_bitmap.recycle();

//			delete original photo file
            if (!file.equals(outputFile)) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }

            System.gc();

            return outputFile;
        } catch (Exception e) {
            ErrorLogger.logError(e, AnalyticsTracker.Companion, e);

            return null;
        }
    }

	/**
	 * Resizes only when isMedia is true; rotation and JPEG conversion happen in both cases. On
	 * success only name and mimeType change in memory, and nothing here writes the row, so the new
	 * name reaches the database only when the record is saved.
	 */
	public static boolean compressPhotoFile(Context context, Photo photo, boolean isMedia) {
		File file = photo.getFile(context);
		if (file == null) return false;

		file = compressImage(file, isMedia);
		if (file == null) return false;

		photo.compress = true;

		photo.name = file.getName();
		photo.mimeType = a4_2.i(file);

		return true;
    }

    /**
     * Deletes the file of each PHOTO row of the intervention when it exists, and with deletePrefs
     * also passes each photo to Z3_2.c; the rows themselves are not deleted here. Because getFile
     * needs the intervention row, files are skipped silently once that row is gone.
     */
    public static void deletePhotosOfIntervention(Context context, Long interventionId, boolean deletePrefs) {

		SQLiteDatabase db = JobApplication.instance.database.getReadableDatabase();
        ArrayList<Photo> photos;
        try (
                Cursor cursor = db.query("PHOTO", null, "intervention = ?", new String[]{String.valueOf(interventionId)}, null, null, null);
		) {
            // The list is built inside try-with-resources, so the cursor is closed before any file
            // is touched.
            photos = o_2.w(Photo.class, cursor);
		}

        AnalyticsTracker.getInstance().logMessage("Photo-deletePhotoOfIntervention: Try to delete photos for intervention with db id" + interventionId);
        for (Photo photo : photos) {
            File file = photo.getFile(context);
            if (file != null && file.exists())
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            if (deletePrefs)
                Z3_2.c(photo);
        }
    }

    /**
     * Matches an existing record by the inner photo's name, so importing the same server photo
     * again updates that record instead of creating another; a missing or null name leaves s3
     * null. For an original, a "drawing" object is imported first by a recursive call with
     * isDrawing true, and its id becomes photoDrawingId.
     */
    public static Photo fromJson(JsonObject photoOriginal, ResultStep step, boolean isDrawing) {

        JsonElement jsonPhoto = photoOriginal.get("photo");
        JsonObject jsonPhotoObject = new JsonObject();
        if (jsonPhoto != null && jsonPhoto instanceof JsonObject) {
            jsonPhotoObject = jsonPhoto.getAsJsonObject();
        }

        String s3 = null;
        try {
            jsonPhoto = jsonPhotoObject.get("name");
            if (jsonPhoto != null && jsonPhoto instanceof JsonNull) {
                jsonPhoto = null;
            }

            if (jsonPhoto != null) {
                s3 = jsonPhoto.getAsString();
            }
        } catch (Exception ignored) {
        }
        Photo photo = DatabaseQueries.findPhotoByName(s3);
        if (photo == null) {
            photo = new Photo();
            photo.status = RecordStatus.DIRTY;
        }


        if (isDrawing) {
            JsonElement drawing = photoOriginal.get("operations");
            // Operations may arrive as a JSON string, which is handed to N5_2.u, or as an object.
            // Any other shape, or a failure inside N5_2.u, which is logged as a warning, leaves
            // drawingJson null.
            if (drawing != null && drawing instanceof JsonPrimitive && drawing.getAsJsonPrimitive().isString()) {
                String json = drawing.getAsString();
                try {
                    drawing = N5_2.u(json);
                } catch (Exception e) {
                    ErrorLogger.logWarning(AnalyticsTracker.Companion, e);
                    drawing = null;
                }
            } else if (drawing == null || !(drawing instanceof JsonObject)) {
                drawing = null;
            }
            photo.drawingJson = drawing != null ? new JsonValue(drawing) : null;
            photo.photoDrawingId = null;
        } else {
            JsonElement drawingElement = photoOriginal.get("drawing");
            if (drawingElement != null && drawingElement instanceof JsonObject) {
                JsonObject jsonPhotoDrawing = drawingElement.getAsJsonObject();
                Photo photoDrawing = fromJson(jsonPhotoDrawing, step, true);
                photo.photoDrawingId = photoDrawing.id;
            } else {
                photo.photoDrawingId = null;
            }
            photo.drawingJson = null;
        }

        photo.name = ApiDataHelper.optString(jsonPhotoObject, "name");
        photo.json = new JsonValue(jsonPhotoObject);
        photo.mobileId = ApiDataHelper.optString(jsonPhotoObject, "mobileId");
		photo.mimeType = ApiDataHelper.optStringOrDefault("type", "image/jpeg", jsonPhotoObject);
		// A comment already held locally wins; the server comment is used only when the local one
		// is empty.
		if (TextUtils.isEmpty(photo.comment)) {
			String comment = ApiDataHelper.optString(photoOriginal, "comment");
			photo.comment = comment;
		}

		// Gallery is only ever lowered here: a record at 1 keeps 1 only if the server reports
		// imported. A new record starts at 0, so it never becomes 1 on this path.
		if (photo.gallery == 1) {
			photo.gallery = ApiDataHelper.optBoolean(photoOriginal, "imported", false) ? 1 : 0;
		}

		String dateStr = ApiDataHelper.optString(photoOriginal, "datetime");
		photo.datetime = q0_2.o(dateStr);

		photo.stepOrder = step.getOrder();
        // The step's intervention must already be stored locally; otherwise intervention is null
        // here.
        Intervention intervention = InterventionDao.findInterventionByIdIntervention(step.interventionId);
        photo.interventionId = intervention.getId();

        photo.isDrawing = isDrawing;
        // Data that came from the server is marked as uploaded and saved, whatever state an
        // existing record had.
        photo.uploadState = UploadState.UPLOADED;
        photo.status = RecordStatus.SAVED;
		photo.deleted = ApiDataHelper.optBoolean(jsonPhotoObject, "isDeleted", false);
        Z3_2.m(photo);
        return photo;
    }

    /**
     * Does nothing when mobileId is already set. Otherwise it derives the id with s0_2.m from the
     * file's absolute path and passes the photo to Z3_2.m. Throws FileNotFoundException when the
     * file cannot be located or does not exist.
     */
    public void ensureMobileId(Context context) throws FileNotFoundException {
        if (!TextUtils.isEmpty(mobileId)) {
            return;
        }
        File photoFile = getFile(context);
        if (photoFile == null || !photoFile.exists()) {
            throw new FileNotFoundException();
        }
        mobileId = s0_2.m(photoFile.getAbsolutePath());
        Z3_2.m(this);
    }

    /**
     * The drawing is nested one level only, because the recursive call passes false; a drawing id
     * with no matching row is logged and left out. lat, lon and comment are sent only for
     * originals, and a null comment is sent as an empty string.
     */
    public JsonObject toApiCallJson(boolean includeDrawing) {
        JsonObject jsonObject = new JsonObject();

        if (includeDrawing && this.photoDrawingId != null) {
            Photo photo = DatabaseQueries.findPhotoById(this.photoDrawingId);
            if (photo != null) {
                JsonObject jsonDrawing = photo.toApiCallJson(false);
                jsonObject.add("drawing", jsonDrawing);
            } else {
                AnalyticsTracker.getInstance().logMessage("Photo-toAPICallJson: cannot find drawing with id " + this.photoDrawingId + ". This will not be send into the result");
            }
        }
        if (!isDrawing) {
            jsonObject.addProperty("lat", lat);
            jsonObject.addProperty("lon", lon);
			jsonObject.addProperty("comment", comment == null ? "" : comment);
		}

		if (gallery == 1) {
			jsonObject.addProperty("imported", true);
		}

        if (datetime != null) {
            jsonObject.addProperty("datetime", q0_2.c(datetime));
        }


        JsonObject innerPhotoJson = new JsonObject();
        if (this.json != null) {
            // Requires json to hold a JSON object; getAsJsonObject throws for any other element.
            innerPhotoJson = this.json.getJsonElement().getAsJsonObject();
        }
		innerPhotoJson.addProperty("isDeleted", deleted);
        innerPhotoJson.addProperty("mobileId", mobileId);
        jsonObject.add("photo", innerPhotoJson);
        return jsonObject;
    }

	/**
	 * Loads the drawing and the original photo that references it, and throws when either row or
	 * the drawing file is missing. Both records receive a mobileId before the request is built,
	 * and an empty drawing id aborts with PhotoNotUploadedException.
	 */
	public static void uploadDrawingPhoto(
			Context context, Company company, String token, Long photoDrawingId, ResultStep resultStep
	) throws Exception {
		Photo photoDrawing = DatabaseQueries.findPhotoById(photoDrawingId);
		if (photoDrawing == null) {
			throw new Exception("no photoDrawing object");
		}
		Photo photoOriginal = DatabaseQueries.findPhotoByDrawingId(photoDrawingId);
		if (photoOriginal == null) {
			throw new Exception("no photoOriginal object");
		}

		File drawingPhoto = photoDrawing.getFile(context);
		if (drawingPhoto == null || !drawingPhoto.exists()) {
			throw new FileNotFoundException();
		}
		UploadApi api = ApiClientFactory.createSettingsApi(context, company.getAccount(AppModule.SOLI));
		photoOriginal.ensureMobileId(context);
		photoDrawing.ensureMobileId(context);
		if (TextUtils.isEmpty(photoDrawing.mobileId)) {
			throw new PhotoNotUploadedException("cannot find mobile id for photo " + photoDrawing.toString());
		}
        // The step JSON's data map gains one entry: the name of the first form field maps to a
        // one-element array holding the original photo's JSON without the nested drawing. For a
        // form whose first field is "photos", data gets {"photos": [ {...} ]}. The step JSON must
        // contain step.form with at least one named entry, or this throws.
        JsonObject requestStep = resultStep.toJson();
        final JsonObject data;
        if (requestStep.has("data")) {
            data = requestStep.get("data").getAsJsonObject();
        } else {
            data = new JsonObject();
        }
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(photoOriginal.toApiCallJson(false));
        JsonObject stepExtract = requestStep.get("step").getAsJsonObject();
        String fieldName = stepExtract.get("form").getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString();

        data.add(fieldName, jsonArray);
        requestStep.add("data", data);
        AnalyticsTracker.getInstance().logMessage("Photo-uploadDrawingPhoto: drawing = " + drawingPhoto);
        AnalyticsTracker.getInstance().logMessage("Photo-uploadDrawingPhoto: requestPhotoMobileId = " + photoOriginal.mobileId);
        AnalyticsTracker.getInstance().logMessage("Photo-uploadDrawingPhoto: requestStep = " + requestStep.toString());
        AnalyticsTracker.getInstance().logMessage("Photo-uploadDrawingPhoto: requestDrawingMobileId = " + photoDrawing.mobileId);
        AnalyticsTracker.getInstance().logMessage("Photo-uploadDrawingPhoto: requestDrawingJson = " + photoDrawing.drawingJson);

        // The drawing file goes under "files", typed with the original photo's mime type.
        // mobileIdPhoto, mobileIdDrawing, step and operations are separate JSON parts, and
        // operations is an empty string when drawingJson is null.
        MultipartBody.Part files = MultipartBody.Part.createFormData(
                "files", drawingPhoto.getName(),
                RequestBody.create(
                        drawingPhoto,
                        MediaType.parse(photoOriginal.mimeType))
        );
        MultipartBody.Part requestPhotoMobileId = ViewStringHelpers.buildRequest("application/json", photoOriginal.mobileId, "mobileIdPhoto", null);
        MultipartBody.Part requestDrawingMobileId = ViewStringHelpers.buildRequest("application/json", photoDrawing.mobileId, "mobileIdDrawing", null);
        MultipartBody.Part request = ViewStringHelpers.buildRequest("application/json", requestStep.toString(), "step", null);
        MultipartBody.Part jsonDrawing = ViewStringHelpers.buildRequest("application/json", photoDrawing.drawingJson != null ? photoDrawing.drawingJson.toString() : "", "operations", null);
        Response<ResponseBody> response = api.uploadDrawingPhoto(token, files, request, requestPhotoMobileId, requestDrawingMobileId, jsonDrawing).execute();
        // A non-2xx reply raises APIErrorException carrying the error body and the status code.
        if (!response.raw().isSuccessful()) {
            int statusCode = response.raw().code();
            String body = response.errorBody().string();
            throw new APIErrorException(body, statusCode);
        }

        // The reply is read as a JSON array. Only its first element, and only if that element is
        // an object, is stored as the drawing's json.
        JsonElement responseJson = N5_2.s(response.body().charStream()).getAsJsonArray().get(0);

        if (!(responseJson instanceof JsonObject)) {
            return;
        }

        // The drawing is read again from the database instead of reusing photoDrawing. It then
        // gets the reply JSON, is marked UPLOADED and is passed to Z3_2.m.
        Photo photo = DatabaseQueries.findPhotoById(photoDrawingId);

        if (photo == null) return;

        photo.json = new JsonValue(responseJson);

        photo.uploadState = UploadState.UPLOADED;
        Z3_2.m(photo);
    }

    /**
     * Columns are looked up by name. A field whose column holds NULL keeps whatever value the o_2
     * readers give for it.
     */
    @Override
    public void init(Cursor cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        name = o_2.u(cursor, cursor.getColumnIndex("NAME"));
        status = o_2.t(cursor, cursor.getColumnIndex("STATUS"), status);
        json = o_2.o(cursor, cursor.getColumnIndex("ID_S3"));
        comment = o_2.u(cursor, cursor.getColumnIndex("COMMENT"));

        // COMPRESS counts as true either when it holds the text "true" or when o_2.j returns true
        // for it.
        compress = "true".equals(o_2.u(cursor, cursor.getColumnIndex("COMPRESS"))) || o_2.j(cursor, cursor.getColumnIndex("COMPRESS"));

        photoDrawingId = o_2.r(cursor, cursor.getColumnIndex("PHOTO_DRAWING_ID"));
        drawingJson = o_2.o(cursor, cursor.getColumnIndex("DRAWING_JSON"));
        datetime = o_2.k(cursor, cursor.getColumnIndex("DATETIME"));
		deleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));

        // LAT and LON are read directly so that NULL becomes 0 rather than whatever getFloat would
        // return.
        int idx = cursor.getColumnIndex("LAT");
        lat = cursor.isNull(idx) ? 0 : cursor.getFloat(idx);
        idx = cursor.getColumnIndex("LON");
        lon = cursor.isNull(idx) ? 0 : cursor.getFloat(idx);


        uploadState = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"), uploadState);
        interventionId = o_2.r(cursor, cursor.getColumnIndex("INTERVENTION"));
        stepOrder = o_2.m(cursor, cursor.getColumnIndex("STEP_ORDER"));
        mobileId = o_2.u(cursor, cursor.getColumnIndex("MOBILE_ID"));

        gallery = o_2.m(cursor, cursor.getColumnIndex("GALLERY"));
        isDrawing = o_2.j(cursor, cursor.getColumnIndex("PHOTO_DRAWING"));
		mimeType = o_2.u(cursor, cursor.getColumnIndex("MIME_TYPE"));
	}

    /**
     * Removes only the row; the file on disk is left in place.
     */
    @Override
    public void delete(SQLiteDatabase db) {
        db.delete("PHOTO", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Inserts when id is null and keeps the new row id; otherwise updates the row with that id. A
     * failed insert returns -1, which then becomes id. The STATUS value is written through o_2.y.
     */
    @Override
    public void save(SQLiteDatabase db) {
        ContentValues values = new ContentValues();

        o_2.E(values, "NAME", name);
        o_2.y(values, status);
        o_2.z(values, "ID_S3", json);
        o_2.E(values, "COMMENT", comment);

        o_2.C(values, "COMPRESS", compress);
        o_2.D(values, "PHOTO_DRAWING_ID", photoDrawingId);
        o_2.z(values, "DRAWING_JSON", drawingJson);

        o_2.G(values, "DATETIME", datetime);
        o_2.C(values, "IS_DELETED", deleted);
        values.put("LAT", lat);
        values.put("LON", lon);

        o_2.B(values, "UPLOAD_STATE", uploadState);
        o_2.D(values, "INTERVENTION", interventionId);
        values.put("STEP_ORDER", stepOrder);
        o_2.E(values, "MOBILE_ID", mobileId);

        if (gallery == null)
            values.putNull("GALLERY");
        else
            values.put("GALLERY", gallery);
        o_2.C(values, "PHOTO_DRAWING", isDrawing);
		o_2.E(values, "MIME_TYPE", mimeType);

		if (id == null)
            id = db.insert("PHOTO", null, values);
        else
            db.update("PHOTO", values, "id = ?", new String[]{String.valueOf(id)});
    }

}
