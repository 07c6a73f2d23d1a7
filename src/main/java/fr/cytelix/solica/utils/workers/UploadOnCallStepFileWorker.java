/*
 * Uploads an intervention's step files that are waiting in the UPLOADING state to the company's
 * SOLI module, then stores each server reply on the row. doWork gets the company and calls
 * uploadDirtyStepFiles. That method selects rows by intervention_id and upload_state and passes
 * each rowId to uploadDirtyStepFile, which reloads, validates, uploads and updates that row.
 * Ordinary per-file errors are reported and do not stop the batch, while InvalidTokenException and
 * InterventionNotFoundException propagate.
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
import fr.cytelix.solica.model.StepFile;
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

public class UploadOnCallStepFileWorker extends UserCompanyWorker {
    /**
     * Taken from the worker's "interventionId" input at construction; it is null when that key is
     * absent.
     */
    public final String interventionId;

    public UploadOnCallStepFileWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.interventionId = getInputData().getString("interventionId");
    }

    /**
     * Returns true when no rows match or every file went through without an ordinary exception,
     * and false once any file failed. The failure flag is never reset.
     */
    public static boolean uploadDirtyStepFiles(Context context, Company company, String interventionId)
            throws InvalidTokenException, InterventionNotFoundException {
        boolean result = true;
        SQLiteDatabase sqLiteDatabase = JobApplication.instance.database.getReadableDatabase();
        ArrayList<StepFile> dirtyStepFiles;
        try (Cursor cursor = sqLiteDatabase.query(
                "STEP_FILE",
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
            dirtyStepFiles = o_2.w(StepFile.class, cursor);
        }
        for(StepFile dirtyStepFile : dirtyStepFiles) {
            try {
                // The rowId, not the loaded object, is passed on because the per-file method
                // reloads the row itself.
                uploadDirtyStepFile(context, company, dirtyStepFile.rowId, interventionId);
            } catch (InterventionNotFoundException | InvalidTokenException e) {
                // Rethrown so the whole job stops at the first token or intervention error instead
                // of trying the remaining files.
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
     * Uploads one step file. It returns silently if the row is gone or not UPLOADING, which avoids
     * sending a file that another run already handled.
     */
    public static void uploadDirtyStepFile(Context context, Company company, Long rowId, String interventionId) throws Exception {
        StepFile stepFile = DatabaseQueries.findStepFileById(rowId);
        if(stepFile == null) {
            return;
        }

        if(UploadState.UPLOADING != stepFile.uploadState) {
            return;
        }

        // A deleted step file is never sent. Without an attachment, it is handed to Z3_2.d. With
        // one, it is marked UPLOAD_FAILED.
        if(stepFile.isDeleted) {
            if(stepFile.attachment == null) {
                Z3_2.d(context, stepFile);
            } else {
                stepFile.uploadState = UploadState.UPLOAD_FAILED;
                Z3_2.m(stepFile);
            }

            return;
        }

        File file = stepFile.getFile(context);
        AnalyticsTracker.Companion logger = AnalyticsTracker.Companion;
        // A missing file marks the row UPLOAD_FAILED and returns normally, so the batch result
        // stays true for it.
        if(file == null || !file.exists()) {
            stepFile.uploadState = UploadState.UPLOAD_FAILED;
            Z3_2.m(stepFile);
            logger.getInstance();
            AnalyticsTracker.logMessage("StepFile file not exists");

            return;
        }

        FileUploadApi api = ApiClientFactory.createUploaderApi(context, company.getModuleUrl(AppModule.SOLI), interventionId);
        // The file is sent as the "files" form field, with the content type taken from
        // stepFile.type.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("files", file.getName(), RequestBody.create(file, MediaType.parse(stepFile.type)));
        logger.getInstance();
        AnalyticsTracker.logMessage("FinishOnCallWorker-uploadDirtyStepFile: intervention id = " + interventionId);
        Response response = api.uploadFile(filePart).execute();
        if(!response.isSuccessful()) {
            // On an HTTP error the row keeps UPLOADING, so a later run selects it again.
            throw new Exception(response.errorBody().string());
        }

        // Only the first element of the returned JSON array becomes the attachment.
        JsonElement fileJson = N5_2.s(((ResponseBody) response.body()).charStream()).getAsJsonArray().get(0);
        // Reloaded after the network call so that only attachment and uploadState change on the
        // current row. A row removed during the upload is left alone.
        stepFile = DatabaseQueries.findStepFileById(rowId);
        if(stepFile == null) {
            return;
        }

        stepFile.attachment = new JsonValue(fileJson);
        stepFile.uploadState = UploadState.UPLOADED;
        Z3_2.m(stepFile);
    }

    /**
     * A missing company ends as success with no work. The batch's boolean result is ignored, so
     * file failures still end as success. An InvalidTokenException is logged and ends as success,
     * while any other Throwable leads to a retry.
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
            uploadDirtyStepFiles(context, company, interventionId);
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
