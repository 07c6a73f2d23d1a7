/*
 * Synchronizes QR codes of one model type for one user and company by overriding the ModelSync
 * hooks. The worker's qrCodeModel label scopes the request filter, the sync key and local
 * deletions, and params2 supplies the user and company ids; both are force-unwrapped, so they must
 * be set. Each fetched JSON object is merged into a QrCode row, and download progress goes out as
 * an ordered broadcast.
 */
package app.sync2

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.TextUtils
import app.badge.AnalyticsTracker
import app.config.QueryParams
import app.dao.AppDatabase
import app.data2.ModelSync
import app.dispatch.PagingParams
import app.json.ApiDataHelper
import account.UserCompanyAuth
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.loka.R
import fr.cytelix.loka.model.QrCode
import fr.cytelix.loka.workers.DownloadQRCodesWorker
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.BusinessDataService
import retrofit2.Call
import java.util.ArrayList

class QrCodeSyncTask(
    val worker: DownloadQRCodesWorker,
    val params2: UserCompanyAuth,
    val service: BusinessDataService
) : ModelSync() {

    public override fun onFetched(removedIds: ArrayList<String>) {
        // The ids are passed together with the company id and a TYPE = ? clause bound to the model
        // label, so only rows of this model type and company are affected.
        AppDatabase.instance.deleteNotInListForCompany(
            removedIds,
            params2!!.companyId,
            "TYPE = ?",
            java.util.List.of(
                worker.qrCodeModel!!.label
            )
        )
    }

    public override fun onFailed(failedIds: ArrayList<String>) {
        AppDatabase.instance.deleteWithIds(failedIds)
    }

    public override fun buildRequest(params: PagingParams): Call<*> {
        return service.getQrcodes(params.toQueryMap())
    }

    public override fun getModelKey(): String
        {
            // The key joins the model label, user id and company id, so each combination keeps its
            // own stored sync value.
            return "lastUpdatedAtSyncQrCode." + worker.qrCodeModel!!.label + "." + params2!!.userId + "." + params2!!.companyId
        }

    public override fun getParams(): QueryParams
        {
            val flatQuery = JsonObject()
            // Limits the server query to links whose _type equals this worker's model label.
            flatQuery.addProperty("link._type", worker.qrCodeModel!!.label)
            return QueryParams(flatQuery, null)
        }

    public override fun onRangeChanged(amount: Int, startWithOffset: Int) {
        var amount = amount
        // Turns the values into a remaining count: with startWithOffset 100 and amount 30, 70 is
        // stored in the extras and used for the plural title and content.
        amount = startWithOffset - amount
        val extras = Bundle()
        extras.putInt("qrCodeLeftToDownload", amount)
        val text =
            worker.applicationContext.resources.getQuantityString(R.plurals.qrcode_count, amount, *arrayOf(amount))
        val appContext = worker.applicationContext
        val intent = Intent("fr.cytelix.loka.qrcodelistupdate")
        // Restricting the intent to this app's package keeps the broadcast inside the application.
        intent.setPackage(appContext.packageName)
        intent.putExtra("title", text)
        intent.putExtra("content", text)
        intent.putExtras(extras)
        appContext.sendOrderedBroadcast(intent, null)
    }

    public override fun onResponse(jsonObject: JsonObject) {
        //Check Existence
        val `object`: String? = try {
            // A JSON null _id, a missing one, or one that fails to read as a string all become
            // null, and the method then returns without saving anything.
            var element: JsonElement? = jsonObject.get("_id")
            if (element is JsonNull) {
                element = null
            }
            element?.asString
        } catch (e: Exception) {
            null
        }
        if (TextUtils.isEmpty(`object`)) {
            return
        }
        val db: SQLiteDatabase = JobApplication.instance.database.readableDatabase
        var existingPojo: QrCode? = null
        // Starts from the stored row with this id when one exists and init succeeds; otherwise
        // load errors are logged and a fresh QrCode is used.
        db.query("QRCODE", null, "QRCODE_ID = ?", arrayOf<String?>(`object`), null, null, null)
            .use { c ->
                if (c.moveToNext()) {
                    try {
                        existingPojo = QrCode::class.java.getDeclaredConstructor().newInstance() as QrCode
                        existingPojo!!.init(c)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                        existingPojo = null
                    }
                }
            }
        if (existingPojo == null) {
            existingPojo = QrCode()
        }

        // Reading _id again cannot fail here, because it was already read as a non-empty string.
        existingPojo!!.qrCodeId = jsonObject.get("_id").asString
        existingPojo!!.companyId = ApiDataHelper.optString(jsonObject, "company")
        existingPojo!!.baseUrl = ApiDataHelper.optString(jsonObject, "baseUrl")
        existingPojo!!.shortLink = ApiDataHelper.optString(jsonObject, "shortLink")
        val link: JsonObject? = ApiDataHelper.optObject(jsonObject, "link")
        if (link != null) {
            existingPojo!!.modelId = ApiDataHelper.optString(link, "target")
            existingPojo!!.model = QrCode.QrCodeModel.fromLabel(ApiDataHelper.optString(link, "_type"))
        } else {
            existingPojo!!.modelId = null
            existingPojo!!.model = null
        }
        existingPojo!!.updatedAt = ApiDataHelper.optString(jsonObject, "updatedAt")
        AppDatabase.instance.save(existingPojo)
    }
}
