/*
 * Uploads an intervention's videos that are in the UPLOADING state to the company's SOLI module
 * and records the server's JSON on each video. doWork resolves the company and calls
 * uploadDirtyVideos. That method queries VIDEO rows for the given intervention_id and upload state
 * and passes each id to uploadDirtyVideo, which reloads the row, checks it, uploads the file and
 * updates the row. Ordinary errors only affect the returned flag, while InvalidTokenException and
 * InterventionNotFoundException abort the batch.
 */
package fr.cytelix.solica.utils.workers;

import app.badge.AnalyticsTracker;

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
import com.google.gson.JsonElement;

import fr.cytelix.authenticator.exception.InvalidTokenException;
import fr.cytelix.basemodule.utils.UserCompanyWorker;
import fr.cytelix.solica.model.Video;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.service.ApiClientFactory;
import fr.cytelix.solica.utils.service.FileUploadApi;
import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.UploadState;

import java.io.File;
import java.util.ArrayList;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

public class UploadOnCallVideoWorker extends UserCompanyWorker {
    /**
     * Filled from the "interventionId" input when the worker is created; it is null if that input
     * is missing.
     */
    public final String interventionId;

    public UploadOnCallVideoWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.interventionId = getInputData().getString("interventionId");
    }

    /**
     * Returns true when no video matches or all uploads completed without an ordinary exception,
     * and false when at least one failed.
     */
    public static boolean uploadDirtyVideos(Context context, Company company, String interventionId)
            throws InvalidTokenException, InterventionNotFoundException {
        boolean result = true;
        SQLiteDatabase sqLiteDatabase = JobApplication.instance.database.getReadableDatabase();
        ArrayList<Video> dirtyVideos;
        try (Cursor cursor = sqLiteDatabase.query(
                "VIDEO",
                null,
                "intervention_id = ? and upload_state = ?",
                new String[] {
                        interventionId,
                        UploadState.UPLOADING.getCode()
                },
                null,
                null,
                null
        )) {
            dirtyVideos = o_2.w(Video.class, cursor);
        }
        for(Video dirtyVideo : dirtyVideos) {
            try {
                // The per-video method reloads the row by id, so changes made since this query are
                // taken into account.
                uploadDirtyVideo(context, company, dirtyVideo.id, interventionId);
            } catch (InterventionNotFoundException | InvalidTokenException e) {
                // Rethrown to abort the remaining videos; doWork turns a token error into success
                // and anything else into a retry.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsTracker.getInstance();
                AnalyticsTracker.logException(e);
                result = false;
            }
        }
        return result;
    }
    /**
     * Uploads a single video and returns silently when the row is gone or no longer UPLOADING.
     */
    public static void uploadDirtyVideo(Context context, Company company, Long videoId, String interventionId) throws Exception {
        Video video = DatabaseQueries.findVideoById(videoId);
        if(video == null) {
            return;
        }

        if(UploadState.UPLOADING != video.uploadState) {
            return;
        }

        // A deleted video is not uploaded. Without server json, it is passed to Z3_2.d. Otherwise
        // it is marked UPLOAD_FAILED.
        if(video.deleted) {
            if(video.videoJson == null) {
                Z3_2.d(context, video);
            } else {
                video.uploadState = UploadState.UPLOAD_FAILED;
                Z3_2.m(video);
            }

            return;
        }

        File file = video.getFile(context);
        AnalyticsTracker.Companion logger = AnalyticsTracker.Companion;
        // A missing local file marks the video UPLOAD_FAILED and returns without throwing, so the
        // batch still counts it as handled.
        if(file == null || !file.exists()) {
            video.uploadState = UploadState.UPLOAD_FAILED;
            Z3_2.m(video);
            logger.getInstance();
            AnalyticsTracker.logMessage("video not found = " + video.id);

            return;
        }

        FileUploadApi api = ApiClientFactory.createUploaderApi(context, company.getModuleUrl(AppModule.SOLI), interventionId);
        // The file goes in the "files" form field, with the video's mimeType as content type.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("files", file.getName(), RequestBody.create(file, MediaType.parse(video.mimeType)));
        logger.getInstance();
        AnalyticsTracker.logMessage("FinishOnCallWorker-uploadDirtyAudio: intervention id = " + interventionId);
        Response response = api.uploadFile(filePart).execute();
        if(!response.isSuccessful()) {
            // On failure the video stays UPLOADING, so it is picked up again on the next run.
            throw new Exception(response.errorBody().string());
        }

        // Only the first element of the response array is kept.
        JsonElement videoJson = N5_2.s(((ResponseBody) response.body()).charStream()).getAsJsonArray().get(0);
        // Reloaded after the upload so that only videoJson and uploadState are written to the
        // current row. A video deleted meanwhile is left untouched.
        video = DatabaseQueries.findVideoById(videoId);
        if(video == null) {
            return;
        }

        video.videoJson = new JsonValue(videoJson);
        video.uploadState = UploadState.UPLOADED;
        Z3_2.m(video);
    }

    /**
     * No company means success without work. The upload result is not checked, so per-video
     * failures still end as success. InvalidTokenException is logged and ends as success, and any
     * other Throwable requests a retry.
     */
    @Override
    public final ListenableWorker.Result doWork() {
        AnalyticsTracker.Companion logger = AnalyticsTracker.Companion;

        Company company = getUserCompany();
        if(company == null) {
            return ListenableWorker.Result.success();
        }

        try {
            Context context = getApplicationContext();
            uploadDirtyVideos(context, company, interventionId);
            return ListenableWorker.Result.success();
        } catch (InvalidTokenException e) {
            logger.getInstance();
            AnalyticsTracker.logException(e);
            return ListenableWorker.Result.success();
        } catch (Throwable e) {
            logger.getInstance();
            AnalyticsTracker.logException(e);
            return ListenableWorker.Result.retry();
        }
    }
}
