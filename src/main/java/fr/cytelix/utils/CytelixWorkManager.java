/*
 * Turns app events (uploads, downloads, status changes, logout) into WorkManager jobs, using only
 * the application Context it keeps. Every job is a one-time request whose input Data comes from a
 * CytelixWorkManager$N map through request(). Some jobs are enqueued on their own. Others share a
 * unique work name so they run one after another: the intervention id for intervention work,
 * "absence-<id>" for absence work. Module downloads are chains started with beginUniqueWork and
 * KEEP, where a follow-up step starts only after the step before it succeeds.
 */
package fr.cytelix.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import fr.cytelix.alia.model.Absence;
import fr.cytelix.alia.worker.DownloadAbsenceWorker;
import fr.cytelix.alia.worker.DownloadAbsencesWorker;
import fr.cytelix.alia.worker.DownloadEmployeeWorker;
import fr.cytelix.alia.worker.DownloadTimeTrackingsWorker;
import fr.cytelix.alia.worker.UpdateAbsenceAttachmentWorker;
import fr.cytelix.alia.worker.UploadAbsenceWorker;
import fr.cytelix.alia.worker.UploadTimeTrackingWorker;
import fr.cytelix.alia.worker.ValidateAbsenceWorker;
import fr.cytelix.authenticator.job.LogoutWorker;
import fr.cytelix.fluidtech.worker.DownloadCerfasWorker;
import fr.cytelix.fluidtech.worker.DownloadContainersWorker;
import fr.cytelix.fluidtech.worker.DownloadDetectorsWorker;
import fr.cytelix.fluidtech.worker.DownloadFluidtechDataWorker;
import fr.cytelix.fluidtech.worker.UploadBritedexWorker;
import fr.cytelix.fluidtech.worker.UploadContainerWorker;
import fr.cytelix.fluidtech.worker.UploadContainersOutOfStockWorker;
import fr.cytelix.fluidtech.worker.UploadDetectorWorker;
import fr.cytelix.loka.workers.DownloadEquipmentWorker;
import fr.cytelix.loka.workers.DownloadQRCodesWorker;
import fr.cytelix.loka.workers.UploadRequestWorker;
import app.dao.DatabaseQueries;
import fr.cytelix.solica.model.AledTask;
import fr.cytelix.solica.model.AnnotateFile;
import fr.cytelix.solica.model.Audio;
import fr.cytelix.solica.model.Drawing;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.InterventionHelper;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.model.SpecialRequest;
import fr.cytelix.solica.model.StepFile;
import fr.cytelix.solica.model.Video;
import fr.cytelix.solica.service.DownloadAttachmentsWorker;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.FCM.FCMHandler.NotificationEvent;
import fr.cytelix.solica.utils.workers.CompletedInterventionWorker;
import fr.cytelix.solica.utils.workers.CustomFieldsWorker;
import fr.cytelix.solica.utils.workers.DownloadSpecialRequestWorker;
import fr.cytelix.solica.utils.workers.DownloadWarehouseWorker;
import fr.cytelix.solica.utils.workers.FinishInterventionWorker;
import fr.cytelix.solica.utils.workers.FinishOnCallWorker;
import fr.cytelix.solica.utils.workers.LoadUserDataWorker;
import fr.cytelix.solica.utils.workers.NewInterventionWorker;
import fr.cytelix.solica.utils.workers.RefuseInterventionWorker;
import fr.cytelix.solica.utils.workers.SendGcmIdWorker;
import fr.cytelix.solica.utils.workers.UpdateInterventionWorker;
import fr.cytelix.solica.utils.workers.UpdateStepResultInterventionWorker;
import fr.cytelix.solica.utils.workers.UploadAudioUpdateWorker;
import fr.cytelix.solica.utils.workers.UploadDrawingWorker;
import fr.cytelix.solica.utils.workers.UploadOnCallAudioWorker;
import fr.cytelix.solica.utils.workers.UploadOnCallPhotosAndDrawingsWorker;
import fr.cytelix.solica.utils.workers.UploadOnCallStepFileWorker;
import fr.cytelix.solica.utils.workers.UploadOnCallVideoWorker;
import fr.cytelix.solica.utils.workers.UploadOneAnnotateFileWorker;
import fr.cytelix.solica.utils.workers.UploadOneAudioWorker;
import fr.cytelix.solica.utils.workers.UploadOneDrawingPhotoWorker;
import fr.cytelix.solica.utils.workers.UploadOnePhotoWorker;
import fr.cytelix.solica.utils.workers.UploadOneStepFileWorker;
import fr.cytelix.solica.utils.workers.UploadOneVideoWorker;
import fr.cytelix.solica.utils.workers.UploadPhotoUpdateWorker;
import fr.cytelix.solica.utils.workers.UploadSpecialRequestWorker;
import fr.cytelix.solica.utils.workers.UploadStepFileUpdateWorker;
import fr.cytelix.solica.utils.workers.UploadVideoUpdateWorker;
import fr.cytelix.solica.worker.DownloadClipArtsWorker;
import fr.cytelix.solica.worker.DownloadInterventionsWorker;
import fr.cytelix.solica.worker.DownloadStocksWorker;
import fr.cytelix.solica.worker.DownloadTypesWorker;
import fr.cytelix.solica.worker.UploadAledTaskWorker;

import account.Company;
import account.UserCompanyAuth;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;

/**
 * Queues background work for the Solica, Loka, Fluidtech and Alia modules. Each request carries
 * the input its worker reads, built by one of the CytelixWorkManager$N maps (most of them hold the
 * company under "userCompany"). A new worker keyed on a company should follow the same key.
 */
public final class CytelixWorkManager {
    /**
     * Holds only the application context, so a long-lived instance does not keep an Activity
     * alive.
     */
    private final Context context;

    /**
     * The argument is cast without a check, so anything that is not a Context throws
     * ClassCastException here rather than later when work is queued.
     */
    public CytelixWorkManager(Object context) {
        this.context = ((Context) context).getApplicationContext();
    }

    /**
     * Looks up the process-wide WorkManager on each call instead of caching it, so every enqueue
     * below goes through the same singleton.
     */
    public WorkManager getWorkManager() {
        return WorkManager.getInstance(context);
    }

    /** A one-time request of the worker, its input data being the map given. */
    private static OneTimeWorkRequest request(Class<? extends ListenableWorker> worker, Map<String, Object> input) {
        // Data.Builder accepts only primitives, Strings and their arrays, and it limits the
        // serialized size. A map value of another type, or a map that is too large, fails here
        // when the request is built, not when the worker runs.
        return new OneTimeWorkRequest.Builder(worker).setInputData(new Data.Builder().putAll(input).build()).build();
    }

    /**
     * The britedex id is stored as a long under the britedex entity key.
     */
    public void enqueueUploadBritedex(@NonNull Company company, long britedexId) {
        // Has no unique name, so calling this twice for the same britedex queues two independent
        // uploads.
        getWorkManager().enqueue(request(UploadBritedexWorker.class, new CytelixWorkManager$55(this, company, britedexId)));
    }

    public void enqueueUploadDetector(@NonNull Company company, long detectorId) {
        // Same worker class as the retry and sync variants below. The three differ only in the
        // input map they build.
        getWorkManager().enqueue(request(UploadDetectorWorker.class, new CytelixWorkManager$52(this, company, detectorId)));
    }

    public void enqueueUploadContainer(Company company, long container) {
        // The container id travels as a long in the map, unlike the out-of-stock variant below,
        // which sends a JsonObject.
        getWorkManager().enqueue(request(UploadContainerWorker.class, new CytelixWorkManager$50(this, company, container)));
    }

    public void enqueueUploadOutOfStockContainers(Company company, JsonObject container) {
        // The JsonObject goes through the map into Data, so whatever the map puts in must be a
        // type Data accepts.
        getWorkManager().enqueue(request(UploadContainersOutOfStockWorker.class, new CytelixWorkManager$51(this, company, container)));
    }

    public void enqueueDetectorUploadRetry(Company company, long detectorId) {
        // Same worker and argument shape as enqueueUploadDetector. Only the $53 input map tells
        // the worker that this run is a retry.
        getWorkManager().enqueue(request(UploadDetectorWorker.class, new CytelixWorkManager$53(this, company, detectorId)));
    }

    public void enqueueDetectorUploadSync(Company company, long detectorId) {
        // Uses the $54 map for the sync flavour of the detector upload. Like the other detector
        // calls it is not unique, so overlapping calls run in parallel.
        getWorkManager().enqueue(request(UploadDetectorWorker.class, new CytelixWorkManager$54(this, company, detectorId)));
    }

    public void enqueueUploadRequest(@NonNull Company company, String idRequest) {
        // idRequest is passed through unchanged. Nothing here checks it for null or an empty
        // string.
        getWorkManager().enqueue(request(UploadRequestWorker.class, new CytelixWorkManager$37(this, company, idRequest)));
    }

    /**
     * Sends an equipment's edition requests again (EditionRequestDao.retryFailed has put the failed
     * ones back in line) under the company of the local USER row userId.
     */
    public void retryEditionRequests(long userId, String equipmentId) {
        // The equipment id is passed as the idRequest argument of enqueueUploadRequest, and the
        // company comes from the stored credentials of the user row looked up synchronously on the
        // calling thread.
        enqueueUploadRequest(DatabaseQueries.findUserById(userId).getCredentials(), equipmentId);
    }

    public void enqueueUploadSpecialRequest(@NonNull Company company, @NonNull SpecialRequest sr) {
        // Plain enqueue with the whole SpecialRequest handed to the map, so a request resent twice
        // is uploaded twice.
        getWorkManager().enqueue(request(UploadSpecialRequestWorker.class, new CytelixWorkManager$34(this, company, sr))
        );
    }

    public void enqueueSendGcmId(@NonNull UserCompanyAuth company) {
        // Builds its input with the same $29 map that the SOLI download chain uses for
        // CustomFieldsWorker, so both workers receive the same kind of input.
        getWorkManager().enqueue(request(SendGcmIdWorker.class, new CytelixWorkManager$29(this, company))
        );

    }

    public void enqueueLoadUserData(@NonNull UserCompanyAuth company, AppModule module) {
        // The module goes into the input next to the auth, so one worker class serves every
        // module.
        getWorkManager().enqueue(request(LoadUserDataWorker.class, new CytelixWorkManager$28(this, company, module))
        );
    }

    public void enqueueLogout(final String instance, final String etn) {
        // Takes raw instance and etn strings rather than a Company. This lets it be queued after
        // the local account data is no longer available.
        getWorkManager().enqueue(request(LogoutWorker.class, new CytelixWorkManager$30(this, instance, etn))
        );
    }

    /**
     * Each module starts its own named download. The SOLICA case repeats
     * enqueueInterventionsDownload exactly, with the same "downloadInterventions" name and the
     * same four follow-up requests, so the two must be kept in step. A module without a case here
     * queues nothing, and a null module throws from the switch.
     */
    public void enqueueDownloadForModule(@NonNull Company company, AppModule module) {
        switch (module) {
            case SOLI: {
                // With KEEP, a call made while "downloadInterventions" is still pending or running
                // is ignored. After DownloadInterventionsWorker succeeds, the four follow-up
                // requests run in parallel, and if it fails none of them run.
                getWorkManager()
                        .beginUniqueWork("downloadInterventions", ExistingWorkPolicy.KEEP, request(DownloadInterventionsWorker.class, new CytelixWorkManager$1(this, company)))
                        .then(Arrays.asList(
                                request(DownloadTypesWorker.class, new CytelixWorkManager$2(this, company)),
                                buildDownloadClipArtsRequest(company),
                                request(DownloadAttachmentsWorker.class, new CytelixWorkManager$3(this, company)),
                                request(CustomFieldsWorker.class, new CytelixWorkManager$29(this, company.toUserCompanyAuth(AppModule.SOLI)))
                        ))
                        .enqueue()
                ;
                // A separate unique chain, so warehouses and stocks download alongside
                // interventions and are neither blocked nor cancelled by them. Stocks start only
                // after the warehouse step succeeds.
                getWorkManager()
                        .beginUniqueWork("downloadWarehousesStocks", ExistingWorkPolicy.KEEP, request(DownloadWarehouseWorker.class, new CytelixWorkManager$4(this, company)))
                        .then(Collections.singletonList(buildDownloadStocksRequest(company)))
                        .enqueue()
                ;
            }
            break;
            case LOKA: {
                // Goes through the same "downloadEquipments" chain as direct calls, so a LOKA
                // download already in flight is kept and this one is dropped.
                enqueueDownloadEquipments(company);
            }
            break;
            case FLUIDTECH: {
                // Three stages: the Fluidtech data, then containers and detectors side by side,
                // then CERFAs once both of those have succeeded.
                getWorkManager().beginUniqueWork("downloadFluidtech", ExistingWorkPolicy.KEEP,
                        request(DownloadFluidtechDataWorker.class, new CytelixWorkManager$46(this, company)))
                        .then(Arrays.asList(buildDownloadContainersRequest(company), buildDownloadDetectorsRequest(company)))
                        .then(Collections.singletonList(buildDownloadCerfasRequest(company)))
                        .enqueue();
            }
            break;
            case ALIA: {
                // The employee download must succeed before absences and time trackings start, and
                // those two run in parallel.
                getWorkManager().beginUniqueWork("downloadAlia", ExistingWorkPolicy.KEEP, buildDownloadEmployeeRequest(company))
                        .then(Arrays.asList(
                                request(DownloadAbsencesWorker.class, new CytelixWorkManager$47(this, company)),
                                request(DownloadTimeTrackingsWorker.class, new CytelixWorkManager$48(this, company))
                        ))
                        .enqueue()
                ;
            }
            break;
        }
    }

    public OneTimeWorkRequest buildDownloadStocksRequest(Company company) {
        // Returned unqueued so callers can place it in a chain. The same $35 map is also used by
        // enqueueSpecialRequestDownload when no status is given.
        return request(DownloadStocksWorker.class, new CytelixWorkManager$35(this, company));
    }

    public OneTimeWorkRequest buildDownloadQRCodesRequest(UserCompanyAuth company) {
        // Takes a UserCompanyAuth rather than a Company. enqueueDownloadEquipments converts with
        // toUserCompanyAuth(AppModule.LOKA) before calling it.
        return request(DownloadQRCodesWorker.class, new CytelixWorkManager$36(this, company));
    }

    public OneTimeWorkRequest buildDownloadEmployeeRequest(Company company) {
        // Serves as the head of the "downloadAlia" chain, so every Alia download waits on the
        // employee data.
        return request(DownloadEmployeeWorker.class, new CytelixWorkManager$49(this, company));
    }

    public OneTimeWorkRequest buildDownloadCerfasRequest(Company company) {
        // Only built here. Enqueuing it, and ordering it after containers and detectors, is left
        // to the caller.
        return request(DownloadCerfasWorker.class, new CytelixWorkManager$38(this, company));
    }

    public OneTimeWorkRequest buildDownloadContainersRequest(Company company) {
        return request(DownloadContainersWorker.class, new CytelixWorkManager$39(this, company));
    }

    public OneTimeWorkRequest buildDownloadDetectorsRequest(Company company) {
        return request(DownloadDetectorsWorker.class, new CytelixWorkManager$40(this, company));
    }

    public OneTimeWorkRequest buildDownloadClipArtsRequest(Company company) {
        return request(DownloadClipArtsWorker.class, new CytelixWorkManager$5(this, company));
    }

    public void enqueueInterventionsDownload(Company company) {
        // Because it shares the name "downloadInterventions" with the SOLI branch above, whichever
        // of the two calls first wins, and with KEEP the other is dropped until that chain
        // finishes.
        getWorkManager().beginUniqueWork("downloadInterventions", ExistingWorkPolicy.KEEP, request(DownloadInterventionsWorker.class, new CytelixWorkManager$1(this, company))
        ).then(Arrays.asList(
                        request(DownloadTypesWorker.class, new CytelixWorkManager$2(this, company)),
                        buildDownloadClipArtsRequest(company),
                        request(DownloadAttachmentsWorker.class, new CytelixWorkManager$3(this, company)),
                        request(CustomFieldsWorker.class, new CytelixWorkManager$29(this, company.toUserCompanyAuth(AppModule.SOLI)))
                )).enqueue();
    }

    public void enqueueDownloadEquipments(@NonNull Company company) {
        // The QR-code request needs the LOKA UserCompanyAuth, built from the company here, and it
        // runs only after the equipment download succeeds.
        getWorkManager().beginUniqueWork("downloadEquipments", ExistingWorkPolicy.KEEP, request(DownloadEquipmentWorker.class, new CytelixWorkManager$6(this, company))
        ).then(Collections.singletonList(buildDownloadQRCodesRequest(company.toUserCompanyAuth(AppModule.LOKA)))).enqueue();
    }

    public void enqueueTypesDownload(@NonNull Company company) {
        // APPEND_OR_REPLACE queues this after any unfinished "downloadTypes" work, or starts a
        // fresh chain if that work failed or was cancelled. It has no ordering with the
        // DownloadTypesWorker step inside "downloadInterventions", which runs under a different
        // name.
        getWorkManager().enqueueUniqueWork("downloadTypes", ExistingWorkPolicy.APPEND_OR_REPLACE,
                request(DownloadTypesWorker.class, new CytelixWorkManager$2(this, company))
        );
    }


    public void enqueueSpecialRequestDownload(@NonNull Company company, @Nullable String sender, @Nullable SpecialRequest.Status status) {
        // When status is null, the $35 map is used and sender is dropped. Example: (company, "u1",
        // null) sends only the company, while (company, "u1", OPEN) sends the company, the sender
        // and the status, assuming OPEN is one of the statuses.
        getWorkManager().enqueue(request(DownloadSpecialRequestWorker.class, status != null ? new CytelixWorkManager$33(this, company, sender, status) : new CytelixWorkManager$35(this, company))
        );
    }

    public void enqueueDownloadAbsences(@NonNull Company company) {
        // Uses a name separate from the "downloadAlia" chain, so it can overlap with the absences
        // step of that chain.
        getWorkManager().enqueueUniqueWork("downloadAbsences", ExistingWorkPolicy.APPEND_OR_REPLACE, request(DownloadAbsencesWorker.class, new CytelixWorkManager$47(this, company)));
    }

    public void enqueueDownloadAbsence(@NonNull String absenceId, @NonNull Company company, @NonNull NotificationEvent evt) {
        // Plain enqueue, so each notification event triggers its own download even for the same
        // absence id.
        getWorkManager().enqueue(request(DownloadAbsenceWorker.class, new CytelixWorkManager$44(this, company, absenceId, evt))
        );
    }

    public void enqueueUploadAbsence(@NonNull Company company, long id) {
        // Example: id 42 gives the name "absence-42", shared with attachment updates and
        // validations of that absence, so all three kinds run in the order they were called.
        // APPEND_OR_REPLACE starts a new chain if the earlier one failed.
        getWorkManager().enqueueUniqueWork("absence-"+ id, ExistingWorkPolicy.APPEND_OR_REPLACE, request(UploadAbsenceWorker.class, new CytelixWorkManager$41(this, company, id))
        );
    }

    public void enqueueUploadTimeTracking(@NonNull Company company, long id) {
        // Each time tracking gets its own chain, "timeTracking-<id>", so uploads of one entry are
        // serialized while different entries upload in parallel.
        getWorkManager().enqueueUniqueWork("timeTracking-"+ id, ExistingWorkPolicy.APPEND_OR_REPLACE, request(UploadTimeTrackingWorker.class, new CytelixWorkManager$45(this, company, id))
        );
    }

    /**
     * The updated fields go as their names (EnumSetUtilsKt.string), with the intervention and the
     * order the task was opened from.
     */
    public void enqueueUploadAledTask(Company company, AledTask aledTask, EnumSet<UploadAledTaskWorker.Field> newStatuse, String fromInterventionId, String fromOrderId) {
        // Not unique, so two edits of the same task queue two uploads with no ordering between
        // them.
        getWorkManager().enqueue(request(UploadAledTaskWorker.class, new CytelixWorkManager$56(this, company, aledTask, newStatuse, fromInterventionId, fromOrderId))
        );
    }

    public void enqueueRefuseIntervention(@NonNull Intervention intervention, @NonNull Company company) {
        // Demo interventions never reach the server, so nothing is queued.
        if (intervention.isDemo()) return;
        if (!intervention.isOnCall()) {
            // Only non-on-call interventions are refused remotely; for an on-call one the method
            // returns without queuing anything. With APPEND, if earlier work in this
            // intervention's chain failed, the refusal is marked failed too.
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(RefuseInterventionWorker.class, new CytelixWorkManager$8(this, company, intervention))
            );
        }
    }

    public void enqueueFinishIntervention(@NonNull Intervention intervention, @NonNull Intervention.Status newStatus, @NonNull Company company) {
        // Unlike the upload methods, there is no isFinished check here, so a finish can be queued
        // again for an intervention that is already finished.
        if (intervention.isDemo()) return;
        if (!intervention.isOnCall()) {
            // APPEND_OR_REPLACE, unlike the APPEND used by uploads, lets the finish start a fresh
            // chain when an earlier upload in this intervention's chain has failed, instead of
            // failing with it.
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request(FinishInterventionWorker.class, new CytelixWorkManager$10(this, company, intervention, newStatus))
            );
        } else {
            // On-call interventions use their own worker, but under the same intervention-id name,
            // so they still wait for that intervention's pending uploads.
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request(FinishOnCallWorker.class, new CytelixWorkManager$11(this, company, intervention, newStatus))
            );
        }

    }

    public void enqueueCompletedIntervention(@NonNull String instance, @NonNull String etNext, @Nullable String inervId, boolean isResult, boolean isResultComment, @Nullable String interventionState) {
        // Keyed on instance and etNext strings instead of a Company. The nullable id, state and
        // the two flags are passed to the worker as they are.
        getWorkManager().enqueue(request(CompletedInterventionWorker.class, new CytelixWorkManager$31(this, instance, etNext, inervId, isResult, isResultComment, interventionState))
        );

    }

    public void enqueueNewIntervention(@NonNull String instance, @NonNull String etNext, @Nullable String interventionId, @Nullable String interventionState) {
        // beginWith with a single request and no name behaves like a plain enqueue, so repeated
        // notifications each queue their own run.
        getWorkManager().beginWith(Collections.singletonList(request(NewInterventionWorker.class, new CytelixWorkManager$32(this, instance, etNext, interventionId, interventionState)))
        ).enqueue();
    }

    public void enqueueUpdateIntervention(@NonNull Intervention intervention, @NonNull String comment, @NonNull Company company) {
        if (intervention.isDemo()) return;
        // Like refusals, comments are sent only for non-on-call interventions, appended to that
        // intervention's chain, and they fail if earlier work in that chain failed.
        if (!intervention.isOnCall()) {
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UpdateInterventionWorker.class, new CytelixWorkManager$7(this, company, intervention, comment))
            );
        }

    }

    public void enqueueUpdateStepResult(@NonNull Intervention intervention, int stepOrder, @NonNull Company company) {
        // Finished interventions are skipped here as well as demo ones, so step results stop
        // uploading once the intervention is finished.
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            // For on-call interventions the step result goes through the photos-and-drawings
            // upload. stepOrder is not passed, so that worker receives no step order.
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND, request(UploadOnCallPhotosAndDrawingsWorker.class, new CytelixWorkManager$12(this, company, intervention))
            );
        } else {
            // The non-on-call path carries stepOrder, so the worker knows which step's result to
            // send.
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UpdateStepResultInterventionWorker.class, new CytelixWorkManager$9(this, company, intervention, stepOrder))
            );
        }

    }

    public void enqueueUploadOnePhoto(@NonNull Photo photo, @NonNull Intervention intervention, @NonNull Company company) {
        // Per-item uploads skip on-call interventions entirely. Their media is sent in bulk by the
        // on-call workers used in the update methods.
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        // APPEND on the intervention id queues photos behind any pending work on that
        // intervention. Example: update then photo gives update, then photo.
        getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND, request(UploadOnePhotoWorker.class, new CytelixWorkManager$15(this, company, intervention, photo))
        );
    }

    public void enqueueUploadDrawingPhoto(@NonNull Photo photo, @NonNull Intervention intervention, @NonNull Company company) {
        // Same guard and chain as enqueueUploadOnePhoto. The two differ only in the worker class
        // and the $16 map.
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND, request(UploadOneDrawingPhotoWorker.class, new CytelixWorkManager$16(this, company, intervention, photo))
        );
    }

    public void enqueueUploadPhotoUpdate(@NonNull Intervention intervention, int stepOrder, String deletePhotos, @NonNull Company company) {
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            // On-call updates send everything through UploadOnCallPhotosAndDrawingsWorker, and
            // neither stepOrder nor deletePhotos is passed.
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UploadOnCallPhotosAndDrawingsWorker.class, new CytelixWorkManager$13(this, company, intervention)));
        } else {
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UploadPhotoUpdateWorker.class, new CytelixWorkManager$14(stepOrder, company, intervention, this, deletePhotos)));
        }
    }

    public void enqueueUploadOneVideo(@NonNull Video video, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        // Same guard as the other per-item uploads, appended to the intervention's chain.
        getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                request(UploadOneVideoWorker.class, new CytelixWorkManager$17(this, company, intervention, video)));
    }

    public void enqueueUploadVideoUpdate(@NonNull Intervention intervention, int stepOrder, String deleteVideos, @NonNull Company company) {
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            // On-call video updates drop stepOrder and deleteVideos. Only the company and the
            // intervention reach the worker.
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UploadOnCallVideoWorker.class, new CytelixWorkManager$18(this, company, intervention)));
        } else {
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UploadVideoUpdateWorker.class, new CytelixWorkManager$19(stepOrder, company, intervention, this, deleteVideos)));
        }
    }

    /**
     * Returns for demo, on-call or finished interventions, like the other per-item uploads.
     */
    public void enqueueUploadOneAudio(@NonNull Audio audio, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        // Appended like the other per-item uploads, so audio waits behind any earlier photos or
        // videos queued for the same intervention.
        getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND, request(UploadOneAudioWorker.class, new CytelixWorkManager$20(this, company, intervention, audio))
        );
    }

    public void enqueueUploadAudioUpdate(@NonNull Intervention intervention, int stepOrder, String deleteAudio, @NonNull Company company) {
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            // The on-call branch ignores stepOrder and deleteAudio, as the other on-call update
            // branches do.
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UploadOnCallAudioWorker.class, new CytelixWorkManager$21(this, company, intervention)));
        } else {
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UploadAudioUpdateWorker.class, new CytelixWorkManager$22(stepOrder, company, intervention, this, deleteAudio)));
        }
    }

    public void enqueueUploadOneStepFile(@NonNull StepFile stepFile, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        // Same guard and APPEND chaining as the other per-item uploads, with the step file in the
        // $24 map.
        getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                request(UploadOneStepFileWorker.class, new CytelixWorkManager$24(this, company, intervention, stepFile)));
    }

    public void enqueueUploadStepFileUpdate(@NonNull Intervention intervention, int stepOrder, String deleteStepFile, @NonNull Company company) {
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            // On-call step files use their own worker, and no step order or deletion list is
            // passed.
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UploadOnCallStepFileWorker.class, new CytelixWorkManager$26(this, company, intervention)));
        } else {
            getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    request(UploadStepFileUpdateWorker.class, new CytelixWorkManager$27(stepOrder, company, intervention, this, deleteStepFile)));
        }
    }

    public void enqueueUploadOneAnnotateFile(@Nullable AnnotateFile af, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        // af may be null and is passed to the map unchecked, so the worker must handle a missing
        // file.
        getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                request(UploadOneAnnotateFileWorker.class, new CytelixWorkManager$25(this, company, intervention, af)));
    }

    public void enqueueUploadDrawing(@NonNull Drawing drawing, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        // Drawings are queued behind the intervention's other pending work, like photos, and
        // skipped for on-call interventions.
        getWorkManager().enqueueUniqueWork(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                request(UploadDrawingWorker.class, new CytelixWorkManager$23(this, company, intervention, drawing)));
    }

    public void enqueueUpdateAbsenceAttachment(@NonNull Company company, long absence, long attachmentId) {
        // The name uses the absence id, which serializes this with uploads and validations of that
        // absence. The input map itself receives only the company and attachmentId.
        getWorkManager().enqueueUniqueWork("absence-" + absence, ExistingWorkPolicy.APPEND_OR_REPLACE,
                request(UpdateAbsenceAttachmentWorker.class, new CytelixWorkManager$43(this, company, attachmentId)));

    }


    public void enqueueValidateAbsence(@NonNull Company company, long absenceId, Absence.Action action) {
        // Queued after any pending upload of the same absence, so a validation cannot overtake an
        // earlier edit of that absence.
        getWorkManager().enqueueUniqueWork("absence-" + absenceId, ExistingWorkPolicy.APPEND_OR_REPLACE,
                request(ValidateAbsenceWorker.class, new CytelixWorkManager$42(this, company, absenceId, action)));

    }
}
