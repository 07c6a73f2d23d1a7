/*
 * Refreshes QR codes from the server for the signed-in company and resolves one short code to its
 * link target. doWork checks the auth and the requested model, runs QrCodeSyncTask with a session
 * API, then broadcasts a list update inside the app and posts a completion SyncStateEvent. On
 * failure it posts the same state-2 event that a missing auth or model produces. fetchTargetUrl
 * does not depend on the worker and queries the server directly.
 */
package fr.cytelix.loka.workers

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import account.UserCompanyAuth
import app.badge.AnalyticsTracker
import events.EventBus
import app.json.ApiDataHelper
import app.state.LoadState
import app.sync2.Dealer
import app.sync2.SyncStateEvent
import app.sync2.QrCodeSyncTask
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.gson.JsonObject
import fr.cytelix.basemodule.utils.UserCompanyAuthWorker
import fr.cytelix.loka.model.QrCode
import fr.cytelix.solica.utils.service.ApiClientFactory

class DownloadQRCodesWorker(context: Context, parameters: WorkerParameters) :
    UserCompanyAuthWorker(context, parameters) {
    override fun doWork(): Result {
        val auth = userCompanyAuth
        // A missing auth or model fails at once, without asking WorkManager to retry.
        if (auth == null || qrCodeModel == null) {
            // report the failed loading
            EventBus.getInstance().dispatch(
                SyncStateEvent(
                    LoadState().apply {
                        state = 2
                    }, 2
                )
            )
            return Result.failure()
        }

        return try {
            AnalyticsTracker.logMessage("JobDownloadQRCode-onRun: begin")

            // A false result from s0_2.o is turned into an exception, so it takes the same retry
            // path as a failed sync.
            if (!s0_2.o(applicationContext)) {
                throw Exception("no internet connection")
            }

            val api = ApiClientFactory.createApiWithSession(applicationContext, auth)
            val syncer = QrCodeSyncTask(this, auth, api)
            syncer.sync(null)

            broadcastListUpdate()

            Result.success()
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
            ex.printStackTrace()
            AnalyticsTracker.logMessage("JobDownloadQRCode-onRun: end")

            // runAttemptCount starts at 0, so the first two failing runs ask for a retry and the
            // third reports failure and posts the failure event.
            if (runAttemptCount >= 2) {
                // report the failed loading
                EventBus.getInstance().dispatch(
                    SyncStateEvent(
                        LoadState().apply {
                            state = 2
                        }, 2
                    )
                )

                Result.failure()
            } else {
                Result.retry()
            }
        }
    }

    /**
     * Read from input key qrCodeModel when the worker is built; if fromLabel yields null, doWork
     * fails.
     */
    val qrCodeModel =
        QrCode.QrCodeModel.fromLabel(inputData.getString("qrCodeModel"))

    fun broadcastListUpdate() {
        applicationContext.apply {
            // The ordered broadcast is limited by setPackage to this app's own receivers and
            // carries cancel = true.
            sendOrderedBroadcast(Intent("fr.cytelix.loka.qrcodelistupdate").apply {
                setPackage(packageName)
                putExtra("cancel", true)
            }, null)
        }
        // report the completed loading
        EventBus.getInstance().dispatch(
            SyncStateEvent(
                LoadState().apply { state = 0 }, 3
            )
        )

    }

    companion object {
        /**
         * Returns the link target only when exactly one live record matches; zero or several
         * matches give null, so an ambiguous code resolves to nothing.
         */
        fun fetchTargetUrl(
            context: Context,
            userCompanyAuth: UserCompanyAuth,
            code: String?,
            model: QrCode.QrCodeModel
        ): String? {
            val api =
                ApiClientFactory.createApiWithSession(
                    context, userCompanyAuth
                )

            val selector = JsonObject()
            val urls = ArrayList<String>()

            // The server filter uses the short code, the model's label as link type, and
            // non-archived, non-deleted records.
            selector.addProperty("shortLink", code)
            selector.addProperty("link._type", model.getLabel())
            selector.addProperty("isArchived", false)
            selector.addProperty("isDeleted", false)

            val data = Dealer(selector, api).fetch()

            // The flags are checked again on each returned object, and a record with no link
            // object or an empty target adds nothing. For example, one record with a target gives
            // that URL; two give null.
            for (obj in data) {
                if (ApiDataHelper.optBoolean(obj, "isArchived", false)) continue
                if (ApiDataHelper.optBoolean(obj, "isDeleted", false)) continue
                val linkObj = ApiDataHelper.optObject(obj, "link") ?: continue

                val target = ApiDataHelper.optString(linkObj, "target")
                if (!TextUtils.isEmpty(target)) urls.add(target!!)
            }

            return if (urls.size == 1) {
                urls[0]
            } else null
        }
    }
}
