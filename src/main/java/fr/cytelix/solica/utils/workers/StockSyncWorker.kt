package fr.cytelix.solica.utils.workers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkerParameters
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.stock.StockActivity
import fr.cytelix.solica.utils.jobs.JobApplication

/**
 * Base of the warehouse and stock downloads: the company's input plus the progress and error
 * notifications they post on the sync channel (id 8522, cancelled by the download when done).
 */
abstract class StockSyncWorker(context: Context, workerParams: WorkerParameters) :
    UserCompanyWorker(context, workerParams) {

    /** Tapping the error opens StockActivity with errorSync, which queues the stock download again. */
    fun showSyncError(context: Context) {
        val intent = Intent(context, StockActivity::class.java).putExtra("errorSync", true)
        val pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, SYNC_CHANNEL)
            .setSmallIcon(R.drawable.ic_notif)
            .setContentTitle(context.getString(R.string.downloading_stocks))
            .setContentText(context.getString(R.string.error_something_went_wrong))
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        notify(context, notification)
    }

    companion object {
        const val SYNC_CHANNEL = "fr.cytelix.solica.sync"
        const val NOTIFICATION_ID = 8522

        @JvmStatic
        fun showSyncProgress(title: String, message: String) {
            val context = JobApplication.instance!!.applicationContext
            val notification = NotificationCompat.Builder(context, SYNC_CHANNEL)
                .setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(title)
                .setContentText(message)
                .setProgress(0, 0, true)
                .setOngoing(true)
                .build()
            notify(context, notification)
        }

        private fun notify(context: Context, notification: android.app.Notification) {
            try {
                NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
            } catch (e: SecurityException) {
                // POST_NOTIFICATIONS not granted: the sync goes on without a notification
            }
        }
    }
}
