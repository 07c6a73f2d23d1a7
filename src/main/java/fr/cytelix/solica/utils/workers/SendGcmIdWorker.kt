package fr.cytelix.solica.utils.workers

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.badge.AnalyticsTracker
import com.google.gson.JsonObject
import fr.cytelix.basemodule.utils.UserCompanyAuthWorker
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.service.AuthService

/**
 * Registers the push token stored by CytelixFirebaseMessagingService.onNewToken (preferences "FCM",
 * key "registration_id") for the queued user, company and module: POST /gcm on the account host.
 * Without a token yet there is nothing to send; onNewToken queues the work again.
 */
class SendGcmIdWorker(context: Context, params: WorkerParameters) :
    UserCompanyAuthWorker(context, params) {

    override fun doWork(): Result {
        val auth = userCompanyAuth ?: return Result.success()
        val token = applicationContext.getSharedPreferences("FCM", Context.MODE_PRIVATE).getString("registration_id", null)
        if (token.isNullOrEmpty()) return Result.success()
        return try {
            val body = JsonObject()
            body.addProperty("gcmId", token)
            body.addProperty("platform", "android")
            val api = ApiClientFactory.createService(AuthService::class.java, applicationContext, ApiClientFactory.accountRetrofit, auth)
            val response = api.registerGcm(body).execute()
            if (!response.isSuccessful) throw Exception(response.errorBody()?.string() ?: "gcm registration failed")
            Result.success()
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
            if (runAttemptCount < 4) Result.retry() else Result.success()
        }
    }
}
