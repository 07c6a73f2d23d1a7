/*
 * Uploads pending photos and drawings for one intervention to the company's SOLI module,
 * identified by the "interventionId" input, and records each server reply locally. doWork resolves
 * the user's company and then runs uploadOnCallPictures (non-drawing photos first, then drawing
 * photos), followed by uploadDirtyDrawings. Each batch method queries matching rows and passes
 * each id to a per-item method. That method reloads the row, sends it as a multipart upload and
 * writes the returned JSON back. Ordinary per-item failures are reported and make the batch return
 * false. InvalidTokenException and InterventionNotFoundException stop the remaining items and
 * propagate to doWork.
 */
package fr.cytelix.solica.utils.workers;

import app.badge.AnalyticsTracker;

import app.compat.ErrorLogger;

import app.dao.DatabaseQueries;


import account.Company;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.WorkerParameters;
import androidx.work.ListenableWorker;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r0_2;
import com.google.gson.JsonElement;

import fr.cytelix.authenticator.exception.InvalidTokenException;
import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.basemodule.utils.UserCompanyWorker;
import fr.cytelix.solica.model.Drawing;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.model.StepData;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.StepDataType;
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.service.ApiClientFactory;
import fr.cytelix.solica.utils.service.FileUploadApi;
import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

public class UploadOnCallPhotosAndDrawingsWorker extends UserCompanyWorker {
    /**
     * Read once at construction from the worker's input data and used by doWork as the
     * intervention to process; it is null if the key was not supplied.
     */
    public final String interventionId;

    public UploadOnCallPhotosAndDrawingsWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.interventionId = getInputData().getString("interventionId");
    }

    /**
     * Uploads every photo of the intervention whose upload_state equals the UPLOADING code, in two
     * passes: photo_drawing = 0, then photo_drawing = 1. It returns true when nothing matched or
     * every item finished without an ordinary exception, and false if at least one item failed.
     */
    public static boolean uploadOnCallPictures(Context context, Company company, String interventionId)
            throws InvalidTokenException, InterventionNotFoundException {
        boolean result = true;
        SQLiteDatabase sqLiteDatabase = JobApplication.instance.database.getReadableDatabase();
        String[] args = new String[] {
                interventionId,
                UploadState.UPLOADING.getCode()
        };
        ArrayList<Photo> dirtyPhotos;
        // The join maps the external id_intervention passed in to the local intervention row id
        // that photo.intervention refers to.
        try (Cursor cursor = sqLiteDatabase.rawQuery(
                "SELECT photo.* FROM PHOTO photo JOIN INTERVENTION intervention ON intervention.id = photo.intervention" +
                        " WHERE intervention.id_intervention = ? AND photo.upload_state = ? AND photo.photo_drawing = 0",
                args
        )) {
            dirtyPhotos = o_2.w(Photo.class, cursor);
        }
        // Only the ids from this list are used, because uploadOnCallPicture reloads each photo
        // before acting on it.
        for(Photo dirtyPhoto : dirtyPhotos) {
            try {
                uploadOnCallPicture(context, company, dirtyPhoto.id, interventionId);
            } catch (InterventionNotFoundException | InvalidTokenException e) {
                throw e;
            } catch (Exception e) {
                ErrorLogger.printAndReport(e, AnalyticsTracker.Companion, e);
                result = false;
            }
        }

        // Same filter as the first pass but with photo_drawing = 1, so drawing photos are always
        // handled after plain ones. dirtyPhotos is reassigned here.
        try (Cursor cursor = JobApplication.instance.database.getReadableDatabase()
                .rawQuery("SELECT photo.* FROM photo JOIN intervention ON " +
                        "intervention.id = photo.intervention " +
                        "WHERE intervention.id_intervention = ? " +
                        "AND photo.upload_state = ? " +
                        "AND photo.photo_drawing = 1",
                        new String[] {
                                interventionId,
                                UploadState.UPLOADING.getCode()
                        })) {
            dirtyPhotos = o_2.w(Photo.class, cursor);
        }
        for (Photo dirtyPhoto : dirtyPhotos) {
            try {
                uploadOnCallPicture(context, company, dirtyPhoto.id, interventionId);
            } catch (InterventionNotFoundException | InvalidTokenException e) {
                throw e;
            } catch (Exception e) {
                ErrorLogger.printAndReport(e, AnalyticsTracker.Companion, e);
                result = false;
            }
        }

        return result;
    }

    /**
     * Uploads drawings whose status is DIRTY or SAVING. Unlike the photo queries, intervention_id
     * is compared directly with interventionId, with no join. It returns false if any drawing
     * raised an ordinary exception.
     */
    public static boolean uploadDirtyDrawings(Context context, Company company, String interventionId)
            throws InvalidTokenException, InterventionNotFoundException {
        boolean result = true;
        SQLiteDatabase sqLiteDatabase = JobApplication.instance.database.getReadableDatabase();
        ArrayList<Drawing> drawings;
        try (Cursor cursor = sqLiteDatabase.query(
                "DRAWING",
                null,
                "intervention_id = ? AND status IN (?, ?)",
                new String[] {
                        interventionId,
                        RecordStatus.DIRTY.getCode(),
                        RecordStatus.SAVING.getCode()
                },
                null,
                null,
                null
        )) {
            drawings = o_2.w(Drawing.class, cursor);
        }
        for(Drawing drawing : drawings) {
            try {
                uploadDirtyDrawing(context, company, drawing.id, interventionId);
            } catch (InterventionNotFoundException | InvalidTokenException e) {
                throw e;
            } catch (Exception e) {
                // An ordinary failure is reported and the loop goes on with the next drawing, so
                // one bad drawing does not block the others.
                e.printStackTrace();
                AnalyticsTracker.getInstance();
                AnalyticsTracker.logException(e);
                result = false;
            }
        }

        return result;
    }

    /**
     * Uploads a single photo, returning silently if the row is gone or is no longer UPLOADING.
     * That check lets a photo already handled elsewhere be skipped without a network call.
     */
    public static void uploadOnCallPicture(Context context, Company company, Long photoId, String interventionId) throws Exception {
        Photo photo = DatabaseQueries.findPhotoById(photoId);
        if(photo == null) {
            return;
        }

        if(UploadState.UPLOADING != photo.uploadState) {
            return;
        }

        // A deleted photo is never sent. With no server json, its local file is removed and the
        // photo goes to Z3_2.c. Otherwise it is marked UPLOAD_FAILED.
        if(photo.deleted) {
            if(photo.json == null) {
                File file = new File(r0_2.d(context), photo.name);
                if(file.exists()) {
                    file.delete();
                }

                Z3_2.c(photo);
            } else {
                photo.uploadState = UploadState.UPLOAD_FAILED;
                Z3_2.m(photo);
            }

            return;
        }

        File file = photo.getFile(context);
        AnalyticsTracker.Companion logger = AnalyticsTracker.Companion;
        // A missing file marks the photo UPLOAD_FAILED and returns normally, so it does not make
        // the batch result false.
        if(file == null || !file.exists()) {
            photo.uploadState = UploadState.UPLOAD_FAILED;
            Z3_2.m(photo);
            logger.getInstance();
            AnalyticsTracker.logMessage("photo not found = " + photo.id);

            return;
        }

        // Compression is tried only when compress is false, and the photo is written back only if
        // compressPhotoFile returns true. Because of short-circuiting, an already compressed photo
        // skips the call.
        if(!photo.compress && Photo.compressPhotoFile(context, photo, Z3_2.e(context, BaseTools.Pref.ResizePhoto))) {
            Z3_2.m(photo);
        }

        logger.getInstance();
        AnalyticsTracker.logMessage("FinishOnCallWorker-uploadOnCallPicture: intervention id = " + interventionId);

        // Reloaded after compression so the upload uses the row as it now stands. If the row
        // vanished meanwhile, nothing is sent.
        photo = DatabaseQueries.findPhotoById(photoId);
        if (photo == null) return;

        file = photo.getFile(context);
        // Unlike the earlier existence check, a null file here throws, which the batch counts as a
        // failure.
        if (file == null) throw new FileNotFoundException();

        photo.ensureMobileId(context);

        FileUploadApi api = ApiClientFactory.createUploaderApi(context, company.getModuleUrl(AppModule.SOLI), interventionId);
        // The file is sent in the "files" form field with the photo's mimeType as content type.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("files", file.getName(), RequestBody.create(file, MediaType.parse(photo.mimeType)));
        Response response = api.uploadFile(filePart).execute();
        if(!response.isSuccessful()) {
            // The error body text becomes the message; the photo keeps its UPLOADING state, so a
            // later run selects it again.
            throw new Exception(response.errorBody().string());
        }

        // Only the first element of the response array is used. If it is not a JSON object, the
        // method returns and the photo stays UPLOADING.
        JsonElement photoJson = N5_2.s(((ResponseBody) response.body()).charStream()).getAsJsonArray().get(0);
        if (!(photoJson instanceof com.google.gson.JsonObject)) return;

        // Reloaded once more just before writing, so only json and uploadState are changed on the
        // freshest copy of the row.
        photo = DatabaseQueries.findPhotoById(photoId);
        if(photo == null) return;

        photo.json = new JsonValue(photoJson);
        photo.uploadState = UploadState.UPLOADED;
        Z3_2.m(photo);
    }

    /**
     * Uploads one drawing, using the part built by Drawing.buildPart. A null part marks the
     * drawing FAILED and returns without throwing. No status check is made after loading, so any
     * drawing id passed in is uploaded.
     */
    public static void uploadDirtyDrawing(Context context, Company company, Long drawingId, String interventionId) throws Exception {
        Drawing drawing = DatabaseQueries.findDrawingById(drawingId);
        if(drawing == null) {
            return;
        }

        MultipartBody.Part filePart = Drawing.buildPart(context, drawing);
        AnalyticsTracker.Companion logger = AnalyticsTracker.Companion;
        if (filePart == null) {
            drawing.setStatus(RecordStatus.FAILED);
            Z3_2.m(drawing);
            logger.getInstance();
            AnalyticsTracker.logMessage("drawing not found = " + drawing.id);
            return;
        }

        FileUploadApi api = ApiClientFactory.createUploaderApi(
                context,
                company.getModuleUrl(AppModule.SOLI),
                interventionId
        );
        logger.getInstance();
        AnalyticsTracker.logMessage("FinishInterventionWorker-uploadDirtyDrawing: intervention id = " + interventionId);
        // This check runs before the upload. If it fails, the drawing keeps its status and the
        // exception stops every remaining drawing.
        if (InterventionDao.findInterventionByIdIntervention(interventionId) == null) {
            throw new InterventionNotFoundException(interventionId);
        }
        Response response = api.uploadFile(filePart).execute();
        if(!response.isSuccessful()) {
            throw new Exception(response.errorBody().string());
        }

        // The first array element is taken without checking that it is an object. Its text is also
        // stored as step data.
        JsonElement fileJson = N5_2.s(((ResponseBody) response.body()).charStream()).getAsJsonArray().get(0);

        // If the drawing was removed during the upload, the server result is dropped: no step data
        // is saved and no status is set.
        drawing = DatabaseQueries.findDrawingById(drawingId);
        if (drawing != null) {
            // The step data is keyed by the drawing's step order and field and typed DRAWING. It
            // is written before the drawing itself is marked SAVED.
            StepData.saveStepData(interventionId, drawing.getStepOrder(), drawing.getField(), fileJson.toString(), StepDataType.DRAWING, true);
            drawing.json = new JsonValue(fileJson);
            drawing.setStatus(RecordStatus.SAVED);
            Z3_2.m(drawing);
        }
    }

    /**
     * Without a company the job ends as success and does no work. Both outcomes of the combined
     * result return success, so item failures alone never cause a retry. An InvalidTokenException
     * also ends as success after being logged, while any other Throwable, including
     * InterventionNotFoundException, asks for a retry.
     */
    @Override
    public final ListenableWorker.Result doWork() {
        AnalyticsTracker.Companion logger = AnalyticsTracker.Companion;

        String interventionId = this.interventionId;

        Company company = getUserCompany();
        if(company == null) {
            return ListenableWorker.Result.success();
        }

        try {
            Context context = getApplicationContext();
            boolean onCallPicturesResult = uploadOnCallPictures(context, company, interventionId);
            // Drawings run only if the photo step did not throw; each result is computed before
            // the check below.
            boolean dirtyDrawings = uploadDirtyDrawings(context, company, interventionId);
            if(onCallPicturesResult && dirtyDrawings) {
                return ListenableWorker.Result.success();
            } else {
                return ListenableWorker.Result.success();
            }
        }  catch (InvalidTokenException e) {
            logger.getInstance();
            AnalyticsTracker.logException(e);
            return ListenableWorker.Result.success();
        } catch (Throwable e) {
            logger.getInstance();
            AnalyticsTracker.logException(e);
            e.printStackTrace();
            return ListenableWorker.Result.retry();
        }
    }
}
