/*
 * Runs a clip-art sync for the worker's user company. It shows a download notification with an
 * indeterminate progress bar, then runs EntitySyncTask and ImageSourceSync. The two steps are
 * tried separately, so a failure in the first still lets the second run, and either failure clears
 * the success flag. It then posts a SyncEvent on the lazily created ClipArtEventBus whatever the
 * outcome. On failure the same notification id shows an error with a retry-later message and
 * WorkManager is asked to retry; on success the notification is cancelled.
 */
package fr.cytelix.solica.worker

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.R
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import app.sync2.EntitySyncTask
import common.ImageSourceSync
import notification.NotificationBuilder
import events.ClipArtEventBus
import app.compat.ErrorLogger
import logging.Logger
import messages.SyncEvent

class DownloadClipArtsWorker(
    context: Context,
    workerParameters: WorkerParameters
) : UserCompanyWorker(context, workerParameters) {

    override fun doWork(): ListenableWorker.Result {

        // With no user company there is nothing to sync, so the run is reported as done rather
        // than retried.
        val userCompany = userCompany ?: return ListenableWorker.Result.success()

        Logger.tree.prepare()
        Logger.log("begin")

        val context = applicationContext
        val manager = JobApplication.instance!!.notificationHelper

        var builder = manager.newBuilder()
        val notification = builder.notification
        notification.icon = R.drawable.stat_sys_download
        builder.setTicker(context.getString(R.string.clipsart_notif_start_title))
        builder.contentTitle = NotificationBuilder.limitLength(context.getString(R.string.clipsart_notif_start_message))
        notification.`when` = System.currentTimeMillis()
        builder.setProgress(0, 0, true)
        builder.setAutoCancel(true)
        // Posted under DOWNLOAD_CLIPSART_NOTIFICATION_ID, so the error notice later replaces this
        // one and the final cancel removes it.
        manager.notify(DOWNLOAD_CLIPSART_NOTIFICATION_ID, builder.build())

        var success = true

        try {
            val serviceOauth2 = ApiClientFactory.createApiWithSession(
                context,
                userCompany.getSession(AppModule.SOLI)
            )

            val downloader = EntitySyncTask(userCompany, serviceOauth2)

            downloader.sync(null)
        } catch (exception: Exception) {
            ErrorLogger.report(Logger.tree, exception)
            // The failure is only recorded instead of returning, so ImageSourceSync below still
            // gets its turn.
            success = false
        }

        try {
            ImageSourceSync.start(context, userCompany)
        } catch (e: Exception) {
            ErrorLogger.report(Logger.tree, e)
            success = false
        }

        Logger.tree.prepare()
        Logger.log("end")

        // lazily created shared instance
        if (ClipArtEventBus.instance == null) {
            ClipArtEventBus.instance = ClipArtEventBus()
        }
        // This event is posted before the success check, so listeners hear of both successful and
        // failed runs.
        ClipArtEventBus.instance!!.bus.post(SyncEvent(16))

        if (!success) {
            try {
                builder = manager.newBuilder()
                val notification1 = builder.notification
                // Errors while building or posting the error notice are only logged, so the worker
                // still returns retry below.
                try {
                    notification1.icon = R.drawable.stat_sys_download
                    builder.contentTitle = NotificationBuilder.limitLength(applicationContext.getString(R.string.clipsart_notif_end_error))
                    builder.contentText = NotificationBuilder.limitLength(applicationContext.getString(R.string.common_retrying_later))
                    builder.setTicker(applicationContext.getString(R.string.common_retrying_later_title))
                    builder.setProgress(0, 0, false)
                    notification1.`when` = System.currentTimeMillis()
                    builder.setAutoCancel(true)
                    manager.notify(DOWNLOAD_CLIPSART_NOTIFICATION_ID, builder.build())
                } catch (exception: Exception) {
                    Logger.tree.prepare()
                    Logger.logException(exception)
                }

            } catch (exception: Exception) {
                Logger.tree.prepare()
                Logger.logException(exception)
            }
            // Retry hands the run back to WorkManager, which schedules it again under its backoff
            // policy.
            return ListenableWorker.Result.retry()
        }

        // On success the progress notice is removed rather than replaced.
        manager.cancel(DOWNLOAD_CLIPSART_NOTIFICATION_ID)

        return ListenableWorker.Result.success()
    }

    companion object {
        /**
         * The start notice, the error notice and the cancel call all use this id, so each acts on
         * the same notification.
         */
        const val DOWNLOAD_CLIPSART_NOTIFICATION_ID = 1004
        const val STATUS_UNSET = 0
    }
}
