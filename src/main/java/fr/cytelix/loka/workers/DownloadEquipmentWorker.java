/*
 * Downloads a company's data as WorkManager work: four ReferenceDataSyncTask passes (kinds 0, 2, 1
 * and 3, in that order) and then an EntitySyncTask, each with its own BusinessDataService built
 * from the company's LOKA session. The reference passes sit in three try blocks that only log
 * their exceptions, so a failure there does not stop the entity sync. Progress and failure both go
 * out as an ordered broadcast on one action, limited to this package. Success and failure also
 * post matching events on EventBus and AppEventHub.
 */
package fr.cytelix.loka.workers;

import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.sync2.EntitySyncTask;
import app.sync2.ReferenceDataSyncTask;
import app.sync2.SyncStateEvent;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;

import account.Company;
import events.EventBus;
import fr.cytelix.basemodule.utils.UserCompanyWorker;
import fr.cytelix.solica.model.dao.ConfigDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.service.ApiClientFactory;
import fr.cytelix.solica.utils.service.BusinessDataService;
import events.AppEventHub;
import app.state.LoadState;
import app.notifications.EventAction;

import java.util.Calendar;

public class DownloadEquipmentWorker extends UserCompanyWorker {
    public DownloadEquipmentWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns failure without retry when there is no company, retry while the entity sync keeps
     * throwing and attempts remain, and success once the entity sync and the steps after it
     * complete.
     */
    @Override
    public final ListenableWorker.Result doWork() {
        AppModule appModule = AppModule.LOKA;
        AnalyticsTracker.Companion analytics = AnalyticsTracker.Companion;
        Company company = this.getUserCompany();
        // With no company there is no session to build services from, so the failure events and
        // broadcast go out and WorkManager is told not to retry.
        if (company == null) {
            this.notifyDownloadFailed();
            return new ListenableWorker.Result.Failure();
        }
        Context context = getApplicationContext();
        // Kinds 0 and 2 share one try, so an exception in kind 0 also skips kind 2; the kind 1 and
        // 3 passes below still run.
        try {
            // The title and content extras carry the same string.
            broadcastUpdate(context, context.getString(2131822012), context.getString(2131822012));
            BusinessDataService service = ApiClientFactory.createApiWithSession(context, company.getSession(appModule));
            ReferenceDataSyncTask referenceTask = new ReferenceDataSyncTask(company, service, 0);
            referenceTask.sync(null);

            broadcastUpdate(context, context.getString(2131822014), context.getString(2131822014));
            BusinessDataService docsService = ApiClientFactory.createApiWithSession(context, company.getSession(appModule));
            ReferenceDataSyncTask documentsTask = new ReferenceDataSyncTask(company, docsService, 2);
            documentsTask.sync(null);
        } catch (Exception e) {
            ErrorLogger.logError(analytics, e);
        }
        // Kinds 1 and 3 each get their own try, so one can fail while the other still runs.
        try {
            BusinessDataService cardsService = ApiClientFactory.createApiWithSession(context, company.getSession(appModule));
            ReferenceDataSyncTask cardTasks = new ReferenceDataSyncTask(company, cardsService, 1);
            cardTasks.sync(null);
        } catch (Exception e) {
            ErrorLogger.logError(analytics, e);
        }

        try {
            BusinessDataService ficheService = ApiClientFactory.createApiWithSession(context, company.getSession(appModule));
            ReferenceDataSyncTask ficheDetailTasks = new ReferenceDataSyncTask(company, ficheService, 3);
            ficheDetailTasks.sync(null);
        } catch (Exception e) {
            ErrorLogger.logError(analytics, e);
        }

        try {
            broadcastUpdate(context, context.getString(2131822013), context.getString(2131822013));
            BusinessDataService equipmentService = ApiClientFactory.createApiWithSession(context, company.getSession(appModule));
            EntitySyncTask syncTask = new EntitySyncTask(company, equipmentService, context);
            syncTask.sync(null);

            // Stores q0_2.c of the current time under a per-company key (companyId 42 gives
            // "lastEquipmentFetch.42"). It is written only after the entity sync returns without
            // throwing.
            ConfigDao.setConfig(q0_2.c(Calendar.getInstance().getTime()), "lastEquipmentFetch." + company.companyId);

            // State 0 with second argument 1 marks success; notifyDownloadFailed posts state 2
            // with 0.
            LoadState status = new LoadState();
            status.state = 0;

            EventBus.getInstance().events.post(new SyncStateEvent(status, 1));
            // EventAction 25 signals success; the failure path posts 24.
            AppEventHub.getInstance().events.post(new EventAction(25));
            return ListenableWorker.Result.success();
        } catch (Exception e) {
            analytics.getInstance();
            AnalyticsTracker.logException(e);
            e.printStackTrace();

            analytics.getInstance();
            AnalyticsTracker.logMessage("JobDownloadEquipment-onRun: end");
            // getRunAttemptCount starts at 0, so runs with counts 0, 1 and 2 retry and the run
            // with count 3 fails: at most four runs in all.
            if (getRunAttemptCount() < 3) {
                return new ListenableWorker.Result.Retry();
            }
            this.notifyDownloadFailed();
            return new ListenableWorker.Result.Failure();
        }
    }

    /**
     * Shared failure path: posts state 2 and EventAction 24, then sends the update broadcast
     * without title or content extras, so a receiver reading them gets null.
     */
    public final void notifyDownloadFailed() {
        LoadState status = new LoadState();
        status.state = 2;
        AppEventHub.getInstance().events.post(new EventAction(24));
        EventBus.getInstance().events.post(new SyncStateEvent(status, 0));
        Context context = getApplicationContext();
        Intent broadcastIntent = new Intent("fr.cytelix.loka.equipmentlistupdate");
        broadcastIntent.setPackage(context.getPackageName());
        context.sendOrderedBroadcast(broadcastIntent, null);
    }

    /**
     * setPackage limits delivery to receivers in this app's package, and the ordered broadcast
     * needs no permission.
     */
    public static void broadcastUpdate(Context context, String title, String content) {
        Intent broadcastIntent = new Intent("fr.cytelix.loka.equipmentlistupdate");
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.putExtra("title", title);
        broadcastIntent.putExtra("content", content);
        context.sendOrderedBroadcast(broadcastIntent, null);
    }
}
