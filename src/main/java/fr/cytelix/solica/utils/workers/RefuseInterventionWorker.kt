package fr.cytelix.solica.utils.workers

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonObject
import events.EventBus
import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.controller.intervention.timeline.InterventionIdNotifier
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.service.ApiClientFactory

/**
 * Sends the refusal saved locally (status UPLOADING_REFUSED, refused reason and date) of the
 * intervention named by "interventionId" to PUT /solica/interventions/{id}/refuse. Once the server
 * has it, the intervention is removed locally; when it can't be sent it is marked ERROR_REFUSED.
 */
class RefuseInterventionWorker(context: Context, params: WorkerParameters) :
    UserCompanyWorker(context, params) {

    val interventionId: String? = inputData.getString("interventionId")

    override fun doWork(): Result {
        val company = userCompany
        if (company == null) {
            markFailed()
            return Result.success()
        }
        try {
            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
                ?: throw InterventionNotFoundException(interventionId)
            val body = JsonObject()
            body.addProperty("refusalMessage", intervention.refusedReason)
            intervention.refusedDate?.let { body.addProperty("refusedAt", q0_2.c(it)) }
            val api = ApiClientFactory.createApiWithSession(applicationContext, company.getAuth(AppModule.SOLI))
            val response = api.refuseIntervention(interventionId, body).execute()
            // A non-2xx answer throws with the error body and is retried below.
            if (!response.isSuccessful) throw Exception(response.errorBody()?.string() ?: "refuse failed")
            AnalyticsTracker.logMessage("RefuseInterventionWorker: intervention $interventionId refused")
            InterventionDao.deleteIntervention(applicationContext, intervention)
            EventBus.getInstance().bus.post(InterventionIdNotifier(intervention, 2))
            return Result.success()
        } catch (e: InterventionNotFoundException) {
            AnalyticsTracker.logException(e)
            return Result.success()
        } catch (e: InvalidTokenException) {
            AnalyticsTracker.logException(e)
            markFailed()
            return Result.success()
        } catch (t: Throwable) {
            t.printStackTrace()
            AnalyticsTracker.logException(t)
            if (runAttemptCount < 4) return Result.retry()
            markFailed()
            return Result.success()
        }
    }

    /** The refusal stays on the device with the ERROR_REFUSED status. */
    private fun markFailed() {
        InterventionDao.findInterventionByIdIntervention(interventionId)?.let {
            it.status = Intervention.Status.ERROR_REFUSED
            InterventionDao.saveIntervention(it)
        }
    }
}
