/*
 * Downloads interventions for the worker's user company. It shows a download notification, calls
 * Z3_2.k with BaseTools.Pref.Synchronous set to true, refreshes the shortcut badge, deletes local
 * interventions that the diff lists for removal, and then pages the rest in through
 * InterventionPagedLoader. After loading it calls Z3_2.k with false, cancels the notification, may
 * store a solibox total count and posts success events on two buses. Failures inside or outside
 * the loading block lead to handleSyncFailure and a retry result.
 */
package fr.cytelix.solica.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.R
import fr.cytelix.solica.model.InterventionCache
import fr.cytelix.solica.model.dao.ConfigDao
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import notification.NotificationBuilder
import events.EventBus
import events.AppEventHub
import app.interventions.sync.InterventionPagedLoader
import app.interventions.sync.InterventionSyncUtils
import logging.Logger
import messages.SyncEvent
import notification.NotificationHelper
import app.dao.DatabaseQueries
import shortcuts.ShortcutUpdater

class DownloadInterventionsWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : UserCompanyWorker(context, workerParameters) {

    override fun doWork(): ListenableWorker.Result {
        try {
            // A missing user company returns retry directly, without handleSyncFailure, so no
            // failure events or error notice are produced on this path.
            val userCompany = userCompany ?: return ListenableWorker.Result.retry()

            val userId = userCompany.userId
            val companyId = userCompany.companyId

            val context = applicationContext

            val manager = JobApplication.instance!!.notificationHelper
            var builder = manager.newBuilder()
            val notification = builder.notification
            notification.icon = R.drawable.stat_sys_download

            builder.setTicker(context.getString(R.string.clipsart_notif_start_title))
            builder.contentTitle = NotificationBuilder.limitLength(applicationContext.getString(R.string.intervention_download))
            notification.`when` = System.currentTimeMillis()
            builder.setProgress(0, 0, true)
            builder.setAutoCancel(true)
            manager.notify(DOWNLOAD_INTERVENTIONS_NOTIFICATION_ID, builder.build())

            // A missing local user is thrown so that the outer catch turns it into
            // handleSyncFailure and a retry.
            val user = DatabaseQueries.findUserForCompany(userCompany) ?: throw NullPointerException(
                "cannot find user with " + userId + " and " + companyId
            )

            // This true value is set back to false either after loading succeeds or in
            // handleSyncFailure.
            Z3_2.k(context, BaseTools.Pref.Synchronous, true)
            // The badge count is read from the local database before the download and again after
            // it.
            ShortcutUpdater.update(context, InterventionDao.countBadgeInterventions(context, user.id))

            val dealerBinds = InterventionSyncUtils.fetchInterventions(context, userCompany, user.userId)
            // In the returned pair, the second list holds ids to delete locally and the first list
            // feeds the filter request built below.
            val existingInterventionIds = InterventionSyncUtils.diffInterventions(dealerBinds, user.id.toLong())
            for (interventionId in existingInterventionIds.second) {
                val intervention = InterventionDao.findInterventionById(interventionId.toLong())
                // Ids with no local intervention are skipped.
                if (intervention != null) {
                    InterventionDao.deleteIntervention(context, intervention)
                }
            }

            val interventionCaches = InterventionSyncUtils.buildFiltersRequest(
                context, userCompany, user.userId, existingInterventionIds.first
            )

            val serviceOauth2 = ApiClientFactory.createApiWithSession(
                context,
                userCompany.getSession(AppModule.SOLI)
            )

            val scope = InterventionSyncUtils.lastCallKey(userCompany)

            // A failure inside this block goes through handleSyncFailure and the worker returns
            // retry, as failures before this point do.
            try {
                InterventionPagedLoader(
                    context,
                    user,
                    scope,
                    interventionCaches,
                    serviceOauth2
                ).loadAll()
                ShortcutUpdater.update(context, InterventionDao.countBadgeInterventions(context, user.id))

                Z3_2.k(context, BaseTools.Pref.Synchronous, false)

                // The progress notice is removed as soon as loading ends; the solibox count and
                // the event posts after it each catch their own errors.
                JobApplication.instance!!.notificationHelper.cancel(DOWNLOAD_INTERVENTIONS_NOTIFICATION_ID)

                // Only users with the solibox flag trigger the extra count request.
                if (user.hasFlag("solibox")) {
                    try {
                        val interventionCache = InterventionCache.buildQuery()
                        // The request is marked noBody, and only the X-Total-Count header of a
                        // successful reply is used.
                        interventionCache.addProperty("noBody", java.lang.Boolean.TRUE)

                        val totalResponse = serviceOauth2.filterSoliboxInterventions(interventionCache).execute()

                        if (totalResponse.isSuccessful) {
                            val totalCount =
                                totalResponse.headers().get("X-Total-Count")
                            if (totalCount != null) {
                                // The count is saved under
                                // totalInterventionsSolibox.<userId>.<companyId>, e.g.
                                // totalInterventionsSolibox.7.42 for user 7 in company 42; a
                                // missing header or a failed reply leaves the stored value as it
                                // was.
                                ConfigDao.save(
                                    totalCount,
                                    "totalInterventionsSolibox." + userId + "." + companyId
                                )
                            }
                        }
                    } catch (exception: Exception) {
                        Logger.tree.prepare()
                        Logger.logException(exception)
                        exception.printStackTrace()
                    }
                }

                try {
                    // A failure while posting these success events is only logged, and the worker
                    // still returns success.
                    EventBus.getInstance().bus.post(SyncEvent(17))
                    AppEventHub.getInstance().bus.post(SyncEvent(18))
                } catch (exception: Exception) {
                    Logger.tree.prepare()
                    Logger.logException(exception)
                }

            } catch (exception: Exception) {
                Logger.tree.prepare()
                Logger.logException(exception)
                exception.printStackTrace()

                handleSyncFailure()
                return ListenableWorker.Result.retry()
            }

            return ListenableWorker.Result.success()

        } catch (exception: Exception) {
            Logger.tree.prepare()
            Logger.logException(exception)
            exception.printStackTrace()

            handleSyncFailure()
            return ListenableWorker.Result.retry()
        }
    }

    /**
     * Reports a failed run. It posts failure events on both buses, calls Z3_2.k with false, and
     * shows an error notice with a retry-later message under the download id, replacing the start
     * notice. If the helper or builder cannot be obtained, it logs the error and returns without a
     * notice; errors while filling in or posting the notice are logged too.
     */
    fun handleSyncFailure() {
        EventBus.getInstance().bus.post(SyncEvent(19))
        AppEventHub.getInstance().bus.post(SyncEvent(20))

        Z3_2.k(applicationContext, BaseTools.Pref.Synchronous, false)

        val manager: NotificationHelper
        val builder: NotificationBuilder

        // manager and builder are vals assigned inside this try, and the early return in the catch
        // is what lets the compiler accept their use below.
        try {
            manager = JobApplication.instance!!.notificationHelper
            builder = manager.newBuilder()
        } catch (exception: Exception) {
            Logger.tree.prepare()
            Logger.logException(exception)
            return
        }

        val notification = builder.notification
        try {
            notification.icon = R.drawable.stat_sys_download
            builder.contentTitle = NotificationBuilder.limitLength(applicationContext.getString(R.string.fail_to_download))
            builder.contentText = NotificationBuilder.limitLength(applicationContext.getString(R.string.common_retrying_later))
            builder.setTicker(applicationContext.getString(R.string.common_retrying_later_title))
            builder.setProgress(0, 0, false)
            notification.`when` = System.currentTimeMillis()
            builder.setAutoCancel(true)
            manager.notify(DOWNLOAD_INTERVENTIONS_NOTIFICATION_ID, builder.build())
        } catch (exception: Exception) {
            Logger.tree.prepare()
            Logger.logException(exception)
        }
    }

    companion object {
        /**
         * One id serves the start notice, the cancel after loading and the failure notice, so each
         * one replaces or clears the one before.
         */
        private const val DOWNLOAD_INTERVENTIONS_NOTIFICATION_ID = 1002
    }
}
