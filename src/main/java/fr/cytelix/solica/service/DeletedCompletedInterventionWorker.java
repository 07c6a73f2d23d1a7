/*
 * Deletes a batch of interventions in the background through WorkManager. enqueue turns the
 * interventions into their id strings and packs them, with the two silence flags, into the
 * request's input Data; the constructor reads them back. doWork looks up each id and passes found
 * interventions to InterventionDao.deleteIntervention. Unless notifSilent is set, it then shows a
 * notification. It signals completion either on EventBus or with a package-restricted broadcast,
 * and finally posts EventAction(3) on AppEventHub.
 */
package fr.cytelix.solica.service;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.notifications.EventAction;

import notification.NotificationHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import notification.NotificationBuilder;

import events.EventBus;

import androidx.work.WorkManager;

import fr.cytelix.solica.R;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.jobs.JobApplication;

import events.AppEventHub;

import java.util.ArrayList;
import java.util.HashMap;



public class DeletedCompletedInterventionWorker extends Worker {
    public final String[] interventionIds;
    public final boolean notifSilent;
    public final boolean silent;

    public DeletedCompletedInterventionWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Object ids = getInputData().getKeyValueMap().get("interventionIds");
        // getKeyValueMap holds the String[] stored by enqueue. A missing key or a value of another
        // type leaves the ids null, which doWork treats as no work.
        this.interventionIds = ids instanceof String[] ? (String[]) ids : null;
        this.notifSilent = getInputData().getBoolean("notifSilent", false);
        this.silent = getInputData().getBoolean("silent", false);
    }

    public static void enqueue(Context context, ArrayList<Intervention> interventions, boolean silent, boolean notifSilent) {
        // An empty list still enqueues a request; doWork then skips everything because the array
        // length is 0.
        String[] interventionIds = new String[interventions.size()];

        for (int i = 0; i < interventions.size(); ++i) {
            interventionIds[i] = interventions.get(i).getIdIntervention();
        }

        WorkManager wm = WorkManager.getInstance(context);
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(DeletedCompletedInterventionWorker.class);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("silent", silent);
        map.put("notifSilent", notifSilent);
        map.put("interventionIds", interventionIds);
        Data data = new Data(map);
        // Serializes the Data only to enforce WorkManager's input size limit, and the returned
        // bytes are discarded. It throws when too many ids make the payload too large, so that
        // failure surfaces here at enqueue time.
        Data.toByteArrayInternal(data);
        request.setInputData(data);
        OneTimeWorkRequest work = request.build();
        wm.enqueue(work);
    }


    @Override
    public final ListenableWorker.Result doWork() {
        AnalyticsTracker.Companion session = AnalyticsTracker.Companion;
        try {
            String[] interventionIds = this.interventionIds;
            if (interventionIds != null && interventionIds.length > 0) {
                for (String id : interventionIds) {
                    if (!TextUtils.isEmpty(id)) {
                        // Each id has its own try, so a failing lookup or delete is logged and the
                        // loop moves on to the next id.
                        try {
                            Intervention intervention = InterventionDao.findInterventionByIdIntervention(id);
                            if (intervention != null) {
                                InterventionDao.deleteIntervention(this.getApplicationContext(), intervention);
                            }
                        } catch (Exception e) {
                            session.getInstance();
                            AnalyticsTracker.logException(e);
                            e.printStackTrace();
                        }
                    }
                }

                if (!this.notifSilent) {
                    NotificationHelper nHelper = JobApplication.instance.notificationHelper;
                    NotificationBuilder builder = nHelper.newBuilder();
                    builder.notification.icon = R.drawable.hourglass_clock;
                    // Both texts count interventionIds.length, which includes ids that were empty,
                    // not found or failed; with 3 ids where one is empty, the text still uses 3.
                    builder.contentTitle = NotificationBuilder.limitLength(Tools.getPluralString(this.getApplicationContext(), R.string.tas_deleted_completed_worker_job_started, R.string.tas_deleted_completed_worker_job_started_plural, interventionIds.length));
                    builder.contentText = NotificationBuilder.limitLength(this.getApplicationContext().getResources().getQuantityString(R.plurals.tas_deleted_completed_worker_job_description, interventionIds.length, Integer.valueOf(interventionIds.length)));
                    builder.setProgress(0, 0, false);
                    builder.setOngoing(true);
                    nHelper.notify(8521, builder.build());
                }


                    // These signals and the final EventAction(3) are sent only when the id array
                    // is non-empty, whatever each delete's outcome.
                    if (this.silent) {
                        EventBus.getInstance().bus.post(new EventAction(2));
                    } else {
                        Intent intent = new Intent();
                        // setPackage limits delivery of this action broadcast to receivers inside
                        // this app.
                        intent.setPackage(getApplicationContext().getPackageName());
                        intent.setAction("interventionCompletedDeleted");
                        intent.addCategory("android.intent.category.DEFAULT");
                        this.getApplicationContext().sendBroadcast(intent);
                    }

                AppEventHub.getInstance().bus.post(new EventAction(3));
            }
        }catch (Exception e){
            ErrorLogger.logError(session, e);
        }

        // Success is returned even after a logged exception, so WorkManager never retries the
        // request.
        return ListenableWorker.Result.success();
    }
}
