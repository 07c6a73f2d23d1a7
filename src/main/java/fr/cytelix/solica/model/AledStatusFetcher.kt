/*
 * Pulls status records page by page from the business API and mirrors each one into the local
 * store under the user given by parentId. fetchPage requests a page, and onPageLoaded upserts that
 * page's parsed items through AledStatusDao.
 */
package fr.cytelix.solica.model

import com.google.gson.JsonObject
import fr.cytelix.solica.model.dao.AledStatusDao
import fr.cytelix.solica.utils.service.BusinessDataService
import app.json.ApiDataHelper
import okhttp3.ResponseBody
import app.base.NullableIdBase
import retrofit2.Call
import java.util.ArrayList

class AledStatusFetcher(
    @JvmField val parentId: Long,
    @JvmField val apiService: BusinessDataService
) : NullableIdBase(null) {
    /**
     * Passes the page index and page size through unchanged. The returned Retrofit Call has not
     * been executed yet.
     */
    override fun fetchPage(nextPage: Int, length: Int): Call<ResponseBody> {
        return apiService.getAledStatuses(nextPage, length)
    }

    override fun onPageLoaded(pageNumber: Int, length: Int, items: ArrayList<JsonObject>) {
        for (item in items) {
            // An item without _id is skipped; the rest of the page is still processed.
            val aledStatusId = ApiDataHelper.optString(item, "_id") ?: continue

            val dao = AledStatusDao
            // A row is matched by remote id together with parentId. When none exists, a fresh
            // AledStatus(0) is tied to parentId. Every mapped field is then overwritten from the
            // item, and absent flags count as false.
            var aledStatus = dao.findByRemoteIdForUser(aledStatusId, this.parentId) as AledStatus?
            if (aledStatus == null) {
                aledStatus = AledStatus(0)
                aledStatus.userId = this.parentId
            }
            aledStatus.statusId = ApiDataHelper.optString(item, "_id")
            aledStatus.label = ApiDataHelper.optString(item, "label")
            aledStatus.deleted = ApiDataHelper.optBoolean(item, "isDeleted", false)
            aledStatus.archived = ApiDataHelper.optBoolean(item, "isArchived", false)
            dao.saveRecord(aledStatus)
        }
    }
}
