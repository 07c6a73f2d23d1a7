package fr.cytelix.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.K_2;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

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

/**
 * Queues background work for the Solica, Loka, Fluidtech and Alia modules. Nearly every request
 * written here carries the company name, username, password and instance. A new worker keyed on a
 * company should follow the same four keys.
 */
public final class CytelixWorkManager extends K_2 {
    public CytelixWorkManager(Object context) {
        super(context);
    }

    /**
     * The britedex id is stored as a long under the britedex entity key.
     */
    public void enqueueUploadBritedex(@NonNull Company company, long britedexId) {
        A().d(w(UploadBritedexWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
            c.e(KEY_BRITEDEX_ENTITY_FIELD, britedexId);
        }).a());
    }

    /**
     * The detector id goes under the entity key. The retry and sync variants below use other keys
     * with the same worker.
     */
    public void enqueueUploadDetector(@NonNull Company company, long detectorId) {
        A().d(w(UploadDetectorWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
            c.e(KEY_DETECTOR_ENTITY_FIELD, detectorId);
        }).a());
    }

    /**
     * The container id is stored as a long under the container entity key.
     */
    public void enqueueUploadContainer(Company company, long container) {
        A().d(w(UploadContainerWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
            c.e(KEY_CONTAINER_ENTITY_FIELD, container);
        }).a());
    }

    /**
     * The out-of-stock payload is stored as the argument's toString() form.
     */
    public void enqueueUploadOutOfStockContainers(Company company, JsonObject container) {
        A().d(w(UploadContainersOutOfStockWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
            c.c(KEY_OUT_OF_STOCK_FIELD, container.toString());
        }).a());
    }

    /**
     * Same worker as enqueueUploadDetector and enqueueDetectorUploadSync. Only the key under which
     * the detector id is stored differs: entity, retry or sync.
     */
    public void enqueueDetectorUploadRetry(Company company, long detectorId) {
        A().d(w(UploadDetectorWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
            c.e(KEY_DETECTOR_RETRY_FIELD, detectorId);
        }).a());
    }

    /**
     * The detector id goes under the sync key. This is the only difference from the upload and
     * retry calls.
     */
    public void enqueueDetectorUploadSync(Company company, long detectorId) {
        A().d(w(UploadDetectorWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
            c.e(KEY_DETECTOR_SYNC_FIELD, detectorId);
        }).a());
    }

    /**
     * The request id is a String, unlike the long ids used by the Fluidtech uploads.
     */
    public void enqueueUploadRequest(@NonNull Company company, String idRequest) {
        A().d(w(UploadRequestWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
            c.c(KEY_REQUEST_ENTITY_FIELD, idRequest);
        }).a());
    }

    /**
     * Only the special request's id is stored, not the object itself.
     */
    public void enqueueUploadSpecialRequest(@NonNull Company company, @NonNull SpecialRequest sr) {
        A().d(w(UploadSpecialRequestWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.e(KEY_SPECIAL_REQUEST_ENTITY_FIELD, sr.getId());
                }).a()
        );
    }

    /**
     * Writes only the four account keys; the worker receives no other input.
     */
    public void enqueueSendGcmId(@NonNull UserCompanyAuth company) {
        A().d(w(SendGcmIdWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                }).a()
        );

    }

    /**
     * The module is stored by its enum name(); a null module throws here.
     */
    public void enqueueLoadUserData(@NonNull UserCompanyAuth company, AppModule module) {
        A().d(w(LoadUserDataWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.c(KEY_MODULE_NAME_FIELD, module.name());
                }).a()
        );
    }

    /**
     * Logout work carries only the instance and the etn value. No username or password is written.
     */
    public void enqueueLogout(final String instance, final String etn) {
        A().d(w(LogoutWorker.class, data -> {
                    data.c(KEY_INSTANCE_FIELD, instance);
                    data.c(KEY_ETNEXT_FIELD, etn);
                }).a()
        );
    }

    /**
     * Each module starts its own named download. The SOLICA case repeats
     * enqueueInterventionsDownload exactly, with the same "downloadInterventions" name and the
     * same three follow-up requests, so the two must be kept in step. A module without a case here
     * queues nothing, and a null module throws from the switch.
     */
    public void enqueueDownloadForModule(@NonNull Company company, AppModule module) {
        switch (module) {
            case SOLICA: {
                A()
                        .a("downloadInterventions", w(DownloadInterventionsWorker.class, c -> {
                            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                            c.e(KEY_USERNAME_FIELD, company.getUsername());
                            c.e(KEY_PASSWORD_FIELD, company.getPassword());
                            c.c(KEY_INSTANCE_FIELD, company.getInstance());
                        }).a())
                        .d(Arrays.asList(
                                w(DownloadTypesWorker.class, c -> {
                                    c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                                    c.e(KEY_USERNAME_FIELD, company.getUsername());
                                    c.e(KEY_PASSWORD_FIELD, company.getPassword());
                                    c.c(KEY_INSTANCE_FIELD, company.getInstance());
                                }).a(),
                                buildDownloadClipArtsRequest(company),
                                w(DownloadAttachmentsWorker.class, c -> {
                                    c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                                    c.e(KEY_USERNAME_FIELD, company.getUsername());
                                    c.e(KEY_PASSWORD_FIELD, company.getPassword());
                                    c.c(KEY_INSTANCE_FIELD, company.getInstance());
                                }).a()
                        ))
                        .e()
                ;
                // A second, separately named set for SOLICA. Warehouses and stocks are not
                // attached to the interventions download.
                A()
                        .a("downloadWarehousesStocks", w(DownloadWarehouseWorker.class, c -> {
                            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                            c.e(KEY_USERNAME_FIELD, company.getUsername());
                            c.e(KEY_PASSWORD_FIELD, company.getPassword());
                            c.c(KEY_INSTANCE_FIELD, company.getInstance());
                        }).a())
                        .d(Collections.singletonList(buildDownloadStocksRequest(company)))
                        .e()
                ;
            }
            break;
            // LOKA reuses enqueueDownloadEquipments, so changes there also affect this path.
            case LOKA: {
                enqueueDownloadEquipments(company);
            }
            break;
            case FLUIDTECH: {
                // Containers and detectors share one list. Cerfas are passed in a separate later
                // call, not in that list, and merging them would change that grouping.
                A().a("downloadFluidtech",
                        w(DownloadFluidtechDataWorker.class, data -> {
                            data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                            data.e(KEY_USERNAME_FIELD, company.getUsername());
                            data.e(KEY_PASSWORD_FIELD, company.getPassword());
                            data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        }).a())
                        .d(Arrays.asList(buildDownloadContainersRequest(company), buildDownloadDetectorsRequest(company)))
                        .d(Collections.singletonList(buildDownloadCerfasRequest(company)))
                        .e();
            }
            break;
            case ALIA: {
                // The employee request is the one under the "downloadAlia" name. Absences and time
                // trackings are given together after it.
                A().a("downloadAlia", buildDownloadEmployeeRequest(company))
                        .d(Arrays.asList(
                                w(DownloadAbsencesWorker.class, data -> {
                                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                                }).a(),
                                w(DownloadTimeTrackingsWorker.class, data -> {
                                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                                }).a()
                        ))
                        .e()
                ;
            }
            break;
        }
    }

    /**
     * Builders return the request without queuing it, so callers can place it inside a larger set
     * as enqueueDownloadForModule does.
     */
    public OneTimeWorkRequest buildDownloadStocksRequest(Company company) {
        return w(DownloadStocksWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
        }).a();
    }

    /**
     * Takes a UserCompanyAuth rather than a Company. The keys written are the same four account
     * fields.
     */
    public OneTimeWorkRequest buildDownloadQRCodesRequest(UserCompanyAuth company) {
        return w(DownloadQRCodesWorker.class, data -> {
            data.c(KEY_COMPANY_NAME_FIELD, company.getName());
            data.e(KEY_USERNAME_FIELD, company.getUsername());
            data.e(KEY_PASSWORD_FIELD, company.getPassword());
            data.c(KEY_INSTANCE_FIELD, company.getInstance());
        }).a();
    }

    /**
     * Used as the first request of the "downloadAlia" set.
     */
    public OneTimeWorkRequest buildDownloadEmployeeRequest(Company company) {
        return w(DownloadEmployeeWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
        }).a();
    }

    /**
     * Used only after the containers and detectors list in the FLUIDTECH download.
     */
    public OneTimeWorkRequest buildDownloadCerfasRequest(Company company) {
        return w(DownloadCerfasWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
        }).a();
    }

    /**
     * Paired with the detectors request in the same list in the FLUIDTECH download.
     */
    public OneTimeWorkRequest buildDownloadContainersRequest(Company company) {
        return w(DownloadContainersWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
        }).a();
    }

    /**
     * Paired with the containers request in the same list in the FLUIDTECH download.
     */
    public OneTimeWorkRequest buildDownloadDetectorsRequest(Company company) {
        return w(DownloadDetectorsWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
        }).a();
    }

    /**
     * Used by both intervention download paths; the two paths share this single builder.
     */
    public OneTimeWorkRequest buildDownloadClipArtsRequest(Company company) {
        return w(DownloadClipArtsWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
        }).a();
    }

    /**
     * Must stay in line with the SOLICA case of enqueueDownloadForModule, which builds the same
     * set under the same name.
     */
    public void enqueueInterventionsDownload(Company company) {
        A().a("downloadInterventions", w(DownloadInterventionsWorker.class, c -> {
                    c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    c.e(KEY_USERNAME_FIELD, company.getUsername());
                    c.e(KEY_PASSWORD_FIELD, company.getPassword());
                    c.c(KEY_INSTANCE_FIELD, company.getInstance());
                }).a()
        ).d(Arrays.asList(
                        w(DownloadTypesWorker.class, c -> {
                            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                            c.e(KEY_USERNAME_FIELD, company.getUsername());
                            c.e(KEY_PASSWORD_FIELD, company.getPassword());
                            c.c(KEY_INSTANCE_FIELD, company.getInstance());
                        }).a(),
                        buildDownloadClipArtsRequest(company),
                        w(DownloadAttachmentsWorker.class, c -> {
                            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                            c.e(KEY_USERNAME_FIELD, company.getUsername());
                            c.e(KEY_PASSWORD_FIELD, company.getPassword());
                            c.c(KEY_INSTANCE_FIELD, company.getInstance());
                        }).a()
                )).e();
    }

    /**
     * The QR-code request takes a UserCompanyAuth, so the company is converted for the LOKA module
     * before building it.
     */
    public void enqueueDownloadEquipments(@NonNull Company company) {
        A().a("downloadEquipments", w(DownloadEquipmentWorker.class, c -> {
                    c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    c.e(KEY_USERNAME_FIELD, company.getUsername());
                    c.e(KEY_PASSWORD_FIELD, company.getPassword());
                    c.c(KEY_INSTANCE_FIELD, company.getInstance());
                }).a()
        ).d(Collections.singletonList(buildDownloadQRCodesRequest(company.toUserCompanyAuth(AppModule.LOKA)))).e();
    }

    /**
     * A fixed name with APPEND_OR_REPLACE. Repeated calls queue behind a pending types download,
     * or start over if the last one failed or was cancelled.
     */
    public void enqueueTypesDownload(@NonNull Company company) {
        A().f("downloadTypes", ExistingWorkPolicy.APPEND_OR_REPLACE,
                w(DownloadTypesWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                }).a()
        );
    }


    /**
     * Sender and status are both optional. Only the status changes which keys are present.
     */
    public void enqueueSpecialRequestDownload(@NonNull Company company, @Nullable String sender, @Nullable SpecialRequest.Status status) {
        A().d(w(DownloadSpecialRequestWorker.class, c -> {
                    c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    c.e(KEY_USERNAME_FIELD, company.getUsername());
                    c.e(KEY_PASSWORD_FIELD, company.getPassword());
                    c.c(KEY_INSTANCE_FIELD, company.getInstance());
                    // The sender is written even when null. The status key is written only for a
                    // non-null status.
                    c.c(KEY_EXCEPT_SENDER_ID, sender);
                    if (status != null) {
                        c.c(KEY_STATUS_FIELD, status.getValue());
                    }
                }).a()
        );
    }

    /**
     * Fixed "downloadAbsences" name with the same append-or-restart behaviour as
     * enqueueTypesDownload.
     */
    public void enqueueDownloadAbsences(@NonNull Company company) {
        A().f("downloadAbsences", ExistingWorkPolicy.APPEND_OR_REPLACE, w(DownloadAbsencesWorker.class, c -> {
            c.c(KEY_COMPANY_NAME_FIELD, company.getName());
            c.e(KEY_USERNAME_FIELD, company.getUsername());
            c.e(KEY_PASSWORD_FIELD, company.getPassword());
            c.c(KEY_INSTANCE_FIELD, company.getInstance());
        }).a());
    }

    /**
     * The absence id goes under the IRI key. The event is stored by its enum name(), so a null
     * event throws.
     */
    public void enqueueDownloadAbsence(@NonNull String absenceId, @NonNull Company company, @NonNull NotificationEvent evt) {
        A().d(w(DownloadAbsenceWorker.class, c -> {
                    c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    c.e(KEY_USERNAME_FIELD, company.getUsername());
                    c.e(KEY_PASSWORD_FIELD, company.getPassword());
                    c.e(KEY_IRI_FIELD, absenceId);
                    c.c(KEY_INSTANCE_FIELD, company.getInstance());
                    c.c(KEY_ABSENCE_STATE_ENTITY_FIELD, evt.name());
                }).a()
        );
    }

    /**
     * The absence id is written both into the work name and under the absence entity key.
     */
    public void enqueueUploadAbsence(@NonNull Company company, long id) {
        // The work name is "absence-" plus the id, so id 42 gives "absence-42". Upload, attachment
        // update and validation for one absence share that name. Changing the prefix in only one
        // of these methods would split them onto separate names.
        A().f("absence-"+ id, ExistingWorkPolicy.APPEND_OR_REPLACE, w(UploadAbsenceWorker.class, c -> {
                    c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    c.e(KEY_USERNAME_FIELD, company.getUsername());
                    c.e(KEY_PASSWORD_FIELD, company.getPassword());
                    c.c(KEY_INSTANCE_FIELD, company.getInstance());
                    c.e(KEY_ABSENCE_ENTITY_FIELD, id);
                }).a()
        );
    }

    /**
     * Time tracking ids are stored as longs under their own entity key.
     */
    public void enqueueUploadTimeTracking(@NonNull Company company, long id) {
        // Named "timeTracking-" plus the id, so uploads of one time tracking share a name. Id 7
        // gives "timeTracking-7".
        A().f("timeTracking-"+ id, ExistingWorkPolicy.APPEND_OR_REPLACE, w(UploadTimeTrackingWorker.class, c -> {
                    c.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    c.e(KEY_USERNAME_FIELD, company.getUsername());
                    c.e(KEY_PASSWORD_FIELD, company.getPassword());
                    c.c(KEY_INSTANCE_FIELD, company.getInstance());
                    c.e(KEY_TIME_TRACKING_ENTITY_FIELD, id);
                }).a()
        );
    }

    /**
     * Statuses are folded into one int by OR-ing each status's bit mask. With masks 1 and 4 in the
     * set the stored value is 5; an empty set stores 0. An EnumSet holds no duplicates, so no bit
     * is counted twice.
     */
    public void enqueueUploadAledTask(Company company, AledTask aledTask, EnumSet<InterventionAuthStatus> newStatuse, String dateAccepted, String dateRefused) {
        A().d(w(UploadAledTaskWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    // The accepted date goes under the date key and the refused date under the
                    // comment key.
                    data.c(KEY_TASK_FIELD, aledTask.getIdAledTask());
                    data.c(KEY_DATE_FIELD, dateAccepted);
                    data.c(KEY_COMMENT_FIELD, dateRefused);
                    int status = 0;
                    for (InterventionAuthStatus authStatus : newStatuse) {
                        status = status | authStatus.getBitMask();
                    }

                    data.d(KEY_STATUS_FIELD, status);
                }).a()
        );
    }

    /**
     * Demo interventions queue nothing. On-call interventions are also skipped, because this
     * method has no on-call branch.
     */
    public void enqueueRefuseIntervention(@NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo()) return;
        if (!intervention.isOnCall()) {
            // The intervention id is used as the work name. Refusal, update, finish and every
            // media upload for one intervention therefore share a single name. With APPEND, if
            // earlier work under that name failed or was cancelled, this work is failed or
            // cancelled with it.
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(RefuseInterventionWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    }).a()
            );
        }
    }

    /**
     * Demo interventions queue nothing. Both branches write the new status by its enum name().
     */
    public void enqueueFinishIntervention(@NonNull Intervention intervention, @NonNull Intervention.Status newStatus, @NonNull Company company) {
        if (intervention.isDemo()) return;
        if (!intervention.isOnCall()) {
            // APPEND_OR_REPLACE, unlike the APPEND used by the other intervention methods. If
            // earlier work under this intervention id failed or was cancelled, this finish request
            // starts a new chain instead of inheriting that outcome.
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND_OR_REPLACE,
                    w(FinishInterventionWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                        data.c(KEY_STATUS_FIELD, newStatus.name());
                    }).a()
            );
        } else {
            // On-call interventions go to FinishOnCallWorker under the same name, policy and keys
            // as the regular finish.
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND_OR_REPLACE,
                    w(FinishOnCallWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                        data.c(KEY_STATUS_FIELD, newStatus.name());
                    }).a()
            );
        }

    }

    /**
     * No company credentials are written, only the instance and etNext values. The booleans are
     * stored as the strings "true" or "false" through Boolean.toString.
     */
    public void enqueueCompletedIntervention(@NonNull String instance, @NonNull String etNext, @NonNull String inervId, boolean isResult, boolean isResultComment, @NonNull String interventionState) {
        A().d(w(CompletedInterventionWorker.class, data -> {
                    data.c(KEY_INSTANCE_FIELD, instance);
                    data.c(KEY_ETNEXT_FIELD, etNext);
                    data.c(KEY_INTERVENTION_ENTITY_FIELD, inervId);
                    data.c(KEY_IS_RESULT_FIELD, Boolean.toString(isResult));
                    data.c(KEY_IS_RESULT_COMMENT_FIELD, Boolean.toString(isResultComment));
                    data.c(KEY_INTERVENTION_STATE_FIELD, interventionState);
                })
                .a()
        );

    }

    /**
     * Like enqueueCompletedIntervention, this carries only the instance, etNext, intervention id
     * and state, with no credentials. The request is wrapped in a one-element list.
     */
    public void enqueueNewIntervention(@NonNull String instance, @NonNull String etNext, @NonNull String interventionId, @NonNull String interventionState) {
        A().g(Collections.singletonList(w(NewInterventionWorker.class, data -> {
                    data.c(KEY_INSTANCE_FIELD, instance);
                    data.c(KEY_ETNEXT_FIELD, etNext);
                    data.c(KEY_INTERVENTION_ENTITY_FIELD, interventionId);
                    data.c(KEY_INTERVENTION_STATE_FIELD, interventionState);
                }).a())
        ).e();
    }

    /**
     * Only regular, non-demo interventions queue an update. The comment is stored as given.
     */
    public void enqueueUpdateIntervention(@NonNull Intervention intervention, @NonNull String comment, @NonNull Company company) {
        if (intervention.isDemo()) return;
        if (!intervention.isOnCall()) {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UpdateInterventionWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                        data.c(KEY_COMMENT_FIELD, comment);
                    }).a()
            );
        }

    }

    /**
     * Demo and finished interventions queue nothing. On-call interventions go to the on-call
     * photos-and-drawings worker, which gets no step order, so stepOrder is used only on the
     * regular path.
     */
    public void enqueueUpdateStepResult(@NonNull Intervention intervention, int stepOrder, @NonNull Company company) {
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND, w(UploadOnCallPhotosAndDrawingsWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    }).a()
            );
        } else {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UpdateStepResultInterventionWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                        data.d(KEY_STEP_ORDER_FIELD, stepOrder);
                    }).a()
            );
        }

    }

    /**
     * Single-photo upload runs only for regular interventions that are not demo and not finished.
     * It is queued under the intervention id so it stays ordered with that intervention's other
     * work.
     */
    public void enqueueUploadOnePhoto(@NonNull Photo photo, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND, w(UploadOnePhotoWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    data.c(KEY_PHOTO_ENTITY_FIELD, photo.getIdPhoto());
                }).a()
        );
    }

    /**
     * Same guards and naming as enqueueUploadOnePhoto. The only difference is the worker that
     * receives the photo id.
     */
    public void enqueueUploadDrawingPhoto(@NonNull Photo photo, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND, w(UploadOneDrawingPhotoWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    data.c(KEY_PHOTO_ENTITY_FIELD, photo.getIdPhoto());
                }).a()
        );
    }

    /**
     * For on-call interventions the step order and deletePhotos are not passed on. Only the
     * regular path writes them.
     */
    public void enqueueUploadPhotoUpdate(@NonNull Intervention intervention, int stepOrder, String deletePhotos, @NonNull Company company) {
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UploadOnCallPhotosAndDrawingsWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    }).a());
        } else {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UploadPhotoUpdateWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                        data.d(KEY_STEP_ORDER_FIELD, stepOrder);
                        data.c(KEY_DELETE_PHOTOS_FIELD, deletePhotos);
                    }).a());
        }
    }

    /**
     * Same guards and intervention-id naming as the single photo upload.
     */
    public void enqueueUploadOneVideo(@NonNull Video video, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                w(UploadOneVideoWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    data.c(KEY_VIDEO_ENTITY_FIELD, video.getIdVideo());
                }).a());
    }

    /**
     * As with photos, deleteVideos and stepOrder reach only the regular worker. The on-call worker
     * gets just the account and intervention keys.
     */
    public void enqueueUploadVideoUpdate(@NonNull Intervention intervention, int stepOrder, String deleteVideos, @NonNull Company company) {
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UploadOnCallVideoWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    }).a());
        } else {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UploadVideoUpdateWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                        data.d(KEY_STEP_ORDER_FIELD, stepOrder);
                        data.c(KEY_DELETE_VIDEOS_FIELD, deleteVideos);
                    }).a());
        }
    }

    /**
     * Returns for on-call or finished interventions. It has no isDemo check, unlike the other
     * per-item uploads.
     */
    public void enqueueUploadOneAudio(@NonNull Audio audio, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND, w(UploadOneAudioWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    data.c(KEY_AUDIO_ENTITY_FIELD, audio.getIdAudio());
                }).a()
        );
    }

    /**
     * deleteAudio and stepOrder are written only on the regular path.
     */
    public void enqueueUploadAudioUpdate(@NonNull Intervention intervention, int stepOrder, String deleteAudio, @NonNull Company company) {
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UploadOnCallAudioWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    }).a());
        } else {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UploadAudioUpdateWorker.class, data -> {
                                data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                                data.e(KEY_USERNAME_FIELD, company.getUsername());
                                data.e(KEY_PASSWORD_FIELD, company.getPassword());
                                data.c(KEY_INSTANCE_FIELD, company.getInstance());
                                data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                                data.d(KEY_STEP_ORDER_FIELD, stepOrder);
                                data.c(KEY_DELETE_AUDIOS_FIELD, deleteAudio);
                            }
                    ).a());
        }
    }

    /**
     * Same guards and intervention-id naming as the other single-item uploads.
     */
    public void enqueueUploadOneStepFile(@NonNull StepFile stepFile, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                w(UploadOneStepFileWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    data.c(KEY_STEPFILE_ENTITY_FIELD, stepFile.getIdStepFile());
                }).a());
    }

    /**
     * deleteStepFile and stepOrder are written only on the regular path.
     */
    public void enqueueUploadStepFileUpdate(@NonNull Intervention intervention, int stepOrder, String deleteStepFile, @NonNull Company company) {
        if (intervention.isDemo() || InterventionHelper.isFinished(intervention)) return;
        if (intervention.isOnCall()) {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UploadOnCallStepFileWorker.class, data -> {
                        data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                        data.e(KEY_USERNAME_FIELD, company.getUsername());
                        data.e(KEY_PASSWORD_FIELD, company.getPassword());
                        data.c(KEY_INSTANCE_FIELD, company.getInstance());
                        data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    }).a());
        } else {
            A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                    w(UploadStepFileUpdateWorker.class, data -> {
                                data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                                data.e(KEY_USERNAME_FIELD, company.getUsername());
                                data.e(KEY_PASSWORD_FIELD, company.getPassword());
                                data.c(KEY_INSTANCE_FIELD, company.getInstance());
                                data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                                data.d(KEY_STEP_ORDER_FIELD, stepOrder);
                                data.c(KEY_DELETE_STEP_FILES_FIELD, deleteStepFile);
                            }

                    ).a());
        }
    }

    /**
     * With a null annotate file, only the account and intervention keys are written; the step
     * order and file id are left out.
     */
    public void enqueueUploadOneAnnotateFile(@Nullable AnnotateFile af, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                w(UploadOneAnnotateFileWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    // Step order and file id come from the same object and are written together or
                    // not at all.
                    if (af != null) {
                        data.d(KEY_STEP_ORDER_FIELD, af.getOrder());
                        data.c(KEY_ANNOTATE_FILE_ENTITY_FIELD, af.getIdAf());
                    }
                }).a());
    }

    /**
     * Same guards and intervention-id naming as the other single-item uploads.
     */
    public void enqueueUploadDrawing(@NonNull Drawing drawing, @NonNull Intervention intervention, @NonNull Company company) {
        if (intervention.isDemo() || intervention.isOnCall() || InterventionHelper.isFinished(intervention)) return;
        A().f(intervention.getIdIntervention(), ExistingWorkPolicy.APPEND,
                w(UploadDrawingWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.c(KEY_INTERVENTION_ENTITY_FIELD, intervention.getIdIntervention());
                    data.c(KEY_DRAWING_ENTITY_FIELD, drawing.getIdDrawing());
                }).a());
    }

    /**
     * Same "absence-" naming as enqueueUploadAbsence and enqueueValidateAbsence. The absence id
     * appears only in the work name; the input carries just the attachment id.
     */
    public void enqueueUpdateAbsenceAttachment(@NonNull Company company, long absence, long attachmentId) {
        A().f("absence-" + absence, ExistingWorkPolicy.APPEND_OR_REPLACE,
                w(UpdateAbsenceAttachmentWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.e(KEY_ATTACHMENT_ENTITY_FIELD, attachmentId);
                }).a());

    }


    /**
     * Uses the shared "absence-" work name. The action goes in by its enum name(), so a null
     * action throws before anything is queued.
     */
    public void enqueueValidateAbsence(@NonNull Company company, long absenceId, Absence.Action action) {
        A().f("absence-" + absenceId, ExistingWorkPolicy.APPEND_OR_REPLACE,
                w(ValidateAbsenceWorker.class, data -> {
                    data.c(KEY_COMPANY_NAME_FIELD, company.getName());
                    data.e(KEY_USERNAME_FIELD, company.getUsername());
                    data.e(KEY_PASSWORD_FIELD, company.getPassword());
                    data.c(KEY_INSTANCE_FIELD, company.getInstance());
                    data.c(KEY_ACTION_ENTITY_FIELD, action.name());
                    data.e(KEY_ABSENCE_ENTITY_FIELD, absenceId);
                }).a());

    }
}
