/*
 * Worker that downloads one special request by id and merges it into the local copy, creating one
 * if none exists. It passes the request to Z3_2.m and queues two SpecialRequestCallback runs on
 * the disk executor. When the input carried a notification status of ordinal 1 or 2, it then posts
 * a notification whose tap opens the SOLI module with the user, company, intervention and request
 * as extras. An unsuccessful response returns failure.
 */
package fr.cytelix.solica.utils.workers

import app.badge.AnalyticsTracker
import android.app.PendingIntent
import android.content.Context

import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import app.dao.DatabaseQueries
import executors.AppExecutors
import app.request.SpecialRequestCallback

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2

import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.R
import fr.cytelix.solica.model.SpecialRequest
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory

class DownloadSpecialRequestWorker(context: Context, workerParams: WorkerParameters) :
    UserCompanyWorker(context, workerParams) {
    private val specialRequestId: String
    private val status: SpecialRequest.Status?

    init {
        val input = workerParams.inputData
        // A missing id becomes an empty string instead of null.
        specialRequestId = input.getString("specialRequestId") ?: ""
        // A status that does not parse leaves this null, which skips the notification below.
        status =
            SpecialRequest.Status.parse(input.getString("notifStatus"))
    }

    override fun doWork(): Result {
        // No user company means nothing to download, so the work ends as success.
        val company = userCompany ?: return Result.success()
        val api =
            ApiClientFactory.createApiWithSession(applicationContext, company.authFor(AppModule.SOLI))
        val response = api.getSpecialRequest(specialRequestId).execute()
        if (response.raw().isSuccessful) {
            // Reuse the stored row when one exists so updateFromJson updates it in place instead
            // of creating a duplicate.
            var request = DatabaseQueries.findSpecialRequestByRequestId(specialRequestId)
            if (request == null) {
                request = SpecialRequest()
            }
            request!!.updateFromJson(
                N5_2.s(response.body()!!.string()).asJsonObject
            )
            Z3_2.m(request)
            // The two callbacks are queued in this order on the disk executor and run there, so
            // doWork does not wait for them.
            AppExecutors.getInstance().diskIO.execute(
                SpecialRequestCallback(
                    request,
                    0
                )
            )
            AppExecutors.getInstance().diskIO.execute(
                SpecialRequestCallback(
                    request,
                    1
                )
            )
            if (status != null) {
                val body: String
                // Only these two statuses trigger a notification
                body = when (status.ordinal) {
                    1 -> applicationContext.getString(R.string.special_request_notification_rejected)
                    2 -> applicationContext.getString(R.string.special_request_notification_approved)
                    else -> return Result.success()
                }
                val intent = AppModule.SOLI.createIntent(applicationContext)
                intent.putExtra("target", company.email)
                intent.putExtra("company", company.companyId)
                intent.putExtra("interventionId", request.interventionId)
                intent.putExtra("specialRequestId", request.rowId.toLong())
                // The request code is the request's row id, so each request keeps its own
                // PendingIntent and FLAG_UPDATE_CURRENT only refreshes that request's extras.
                val pntIntent = PendingIntent.getActivity(
                    applicationContext,
                    request.rowId.toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val builder = JobApplication.instance.notificationHelper.createBuilder()
                builder
                    .setSmallIcon(R.drawable.ic_notif)
                    .setContentTitle(body)
                    .setContentText(request.question)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pntIntent)
                    .setAutoCancel(true)
                val notification = builder.build()

                try {
                    // The id is the current time in seconds, so notifications posted in different
                    // seconds show separately; a failure to notify is only logged and the work
                    // still succeeds.
                    JobApplication.instance.notificationHelper.notify(
                        (System.currentTimeMillis() / 1000).toInt(),
                        notification
                    )
                } catch (e: Exception) {
                    AnalyticsTracker.logException(e)
                }
            }
            return Result.success()
        } else {
            // A non-2xx response ends as failure, so WorkManager does not retry it.
            return Result.failure()
        }
    }
}
