/*
 * Parses the queued body into a JSON object and passes it, with the company and id, to
 * SessionApi.updateIntervention, which does the request. Only failures other than
 * InterventionNotFoundException and InvalidTokenException are retried, and only a few times; a
 * missing company also ends the work as successful.
 */
package fr.cytelix.solica.utils.workers

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import app.badge.SessionApi
import com.google.gson.JsonParser
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException

/**
 * Sends the JSON body queued as "interventionToSave" (status, travel, interruptions, planned dates...) for the
 * intervention named by "interventionId" through SessionApi.updateIntervention
 * (PUT /solica/interventions/{id}).
 */
class UpdateInterventionWorker(context: Context, params: WorkerParameters) :
    UserCompanyWorker(context, params) {

    val interventionId: String? = inputData.getString("interventionId")
    /**
     * Raw JSON text; null or empty sends an empty object.
     */
    private val comment: String? = inputData.getString("interventionToSave")

    override fun doWork(): Result {
        val company = userCompany ?: return Result.success()
        return try {
            // Text that is not a JSON object makes asJsonObject throw, which falls into the
            // generic retry branch.
            val json = if (comment.isNullOrEmpty()) com.google.gson.JsonObject() else JsonParser.parseString(comment).asJsonObject
            SessionApi.updateIntervention(applicationContext, json, company, interventionId)
            Result.success()
        } catch (e: InterventionNotFoundException) {
            AnalyticsTracker.logException(e)
            Result.success()
        } catch (e: InvalidTokenException) {
            AnalyticsTracker.logMessage("UpdateInterventionWorker: invalid token, aborting update")
            AnalyticsTracker.logException(e)
            Result.success()
        } catch (t: Throwable) {
            t.printStackTrace()
            AnalyticsTracker.logException(t)
            // runAttemptCount starts at 0, so runs 0 to 3 retry and the fifth run gives up with
            // success.
            if (runAttemptCount < 4) Result.retry() else Result.success()
        }
    }
}
