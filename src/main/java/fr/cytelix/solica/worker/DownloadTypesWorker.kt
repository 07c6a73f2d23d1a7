/*
 * Worker that resynchronises intervention types for the current user company. doWork resolves the
 * credentials and the user, shows the upload notification, then runs
 * ApiDataHelper.syncInterventionTypes and posts EventAction(21) on the event bus. Missing
 * credentials show the failure notification but still return success. A missing user returns
 * success with no notification. An exception is logged and leads to the failure notification and
 * Result.failure().
 */
package fr.cytelix.solica.worker

import app.badge.AnalyticsTracker
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.json.ApiDataHelper
import events.EventBus
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.dao.DatabaseQueries
import app.notifications.EventAction
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.utils.jobs.JobApplication
import notification.NotificationBuilder

class DownloadTypesWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        val key = Pref.TypeSync
        AnalyticsTracker.logMessage("begin")
        // Set when the missing-credentials branch has already posted notification 1003, so the
        // finally block does not cancel it straight away.
        var failureShown = false
        try {
            val credentials = userCompany ?: run {
                showFailureNotification()
                failureShown = true
                // Returning success means WorkManager does not retry, even though nothing was
                // synced.
                return ListenableWorker.Result.success()
            }
            val user = DatabaseQueries.findUserForCompany(credentials)
            // No user for the company ends the work quietly, without a failure notification.
            val userId = user?.id ?: return ListenableWorker.Result.success()

            ApiDataHelper.showUploadNotification(applicationContext)
            Z3_2.k(applicationContext, key, true)
            ApiDataHelper.syncInterventionTypes(userId, applicationContext, credentials, true)
            EventBus.instance.bus.post(EventAction(21))
            AnalyticsTracker.logMessage("end")
            return ListenableWorker.Result.success()
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
            e.printStackTrace()
        }
        finally {
            // Runs on every exit, the early success returns included, and cancels id 1003, the id
            // showFailureNotification posts under, unless the missing-credentials path just posted it.
            if (!failureShown) JobApplication.instance.notificationHelper.cancel(1003)
            Z3_2.k(applicationContext, key, false)
        }
        // Reached only after the catch block, because every path through try returns.
        showFailureNotification()
        return ListenableWorker.Result.failure()
    }

    /**
     * Builds and posts notification 1003 with auto-cancel. Errors while building it are logged,
     * not rethrown. EventAction(22) is posted whether or not that step succeeds.
     */
    fun showFailureNotification() {
        try {
            Z3_2.k(applicationContext, Pref.TypeSync, false)
            val helper = JobApplication.instance.notificationHelper
            helper.createBuilder().apply {
                notification.icon = 2131230919
                contentTitle = NotificationBuilder.limitLength(applicationContext.getString( 2131821988))
                contentText = NotificationBuilder.limitLength(applicationContext.getString( 2131821210))
                setTicker(applicationContext.getString( 2131821211))
                // Progress values of 0, 0 and not indeterminate remove any progress bar from the
                // notification.
                setProgress(0, 0, false)
                notification.`when` = System.currentTimeMillis()
                setAutoCancel(true)
                helper.notify(1003, build())
            }
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
        EventBus.instance.bus.post(EventAction(22))
    }

    companion object {
        @JvmField
        val paths: JsonArray = run {
            val output = JsonArray()
            JsonObject().apply {
                addProperty("path", "files")
            }.let { output.add(it) }

            JsonObject().apply {
                addProperty("path", "problems")
            }.let { output.add(it) }

            output
        }
    }
}
