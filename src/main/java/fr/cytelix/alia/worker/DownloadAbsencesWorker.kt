/*
 * Resyncs the user company's absence list and then the absence details, with loading events on the
 * absences hubs before and after. Each sync step runs in its own try block, so a failure in the
 * list step still lets the detail step run. The closing loading event is posted whatever happened,
 * and the returned Result is failure if either step threw. The companion holds a populate spec for
 * absence requests that is built lazily.
 */
package fr.cytelix.alia.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.badge.AnalyticsTracker
import app.dao.DatabaseQueries
import events.AppEventHub
import fr.cytelix.basemodule.utils.UserCompanyWorker
import app.compat.ErrorLogger
import parsing.JsonParser
import app.timetracking.sync.CompanyCallbackDispatcher
import app.timetracking.sync.CompanyErrorDispatcher

class DownloadAbsencesWorker(
    context: Context,
    workerParams: WorkerParameters
) : UserCompanyWorker(context, workerParams) {

    override fun doWork(): Result {
        val alog = AnalyticsTracker
        val userCompany = userCompany ?: return Result.success()

        // If there is no local user, this throws before any loading event is posted and outside
        // both try blocks, so the exception leaves doWork.
        val u = DatabaseQueries.findUserForCompany(userCompany)?.id ?: throw Exception("no user id")
        var success = false

        AppEventHub.absencesLoading.post(CompanyCallbackDispatcher(userCompany, 0))

        try {
            JsonParser.syncAbsences(u, applicationContext, userCompany)
            success = true
        } catch (e: Exception) {
            // A failure in the list sync is only reported. success stays false, so the job ends in
            // failure even if the detail step works.
            ErrorLogger.reportError(e, alog, e)
        }

        // the work only succeeds when both steps succeeded
        try {
            JsonParser.syncAbsenceDetails(u, applicationContext, userCompany)
            AppEventHub.absences.post(CompanyCallbackDispatcher(userCompany, 1))
        } catch (e: Exception) {
            ErrorLogger.reportError(e, alog, e)
            // Listeners get the error on the absences hub, and the closing loading event below is
            // still posted.
            AppEventHub.absences.post(CompanyErrorDispatcher(e, userCompany, 0))
            success = false
        }

        AppEventHub.absencesLoading.post(CompanyCallbackDispatcher(userCompany, 2))

        return if (success)
            Result.success()
        else
            Result.failure()
    }

    companion object {
        /**
         * The array is built the first time its value is read and reused after that. Each entry
         * names a path to populate: the first two keep only id, first name and last name, and
         * files has no select.
         */
        val jsonPopulateAbsence = lazy {
            JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("path", "confirmation.user")
                    addProperty("select", "_id firstname lastname")
                })
                add(JsonObject().apply {
                    addProperty("path", "employee")
                    addProperty("select", "_id firstname lastname")
                })
                add(JsonObject().apply {
                    addProperty("path", "files")
                })
            }
        }
    }
}
