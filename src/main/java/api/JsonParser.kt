package api

import android.content.Context
import account.Company
import app.dao.DatabaseQueries
import app.request.SpecialRequestCallback
import com.google.gson.JsonObject
import fr.cytelix.basemodule.controller.entity.PagedEntityLoader
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.service.ApiClientFactory

/** Downloads of the special requests screen (SpecialRequestsActivity). */
object JsonParser {

    /**
     * Downloads, page by page, the special requests of the intervention [interventionId] and
     * stores each of them (PagedEntityLoader kind 1), then tells the lists of them. Runs the
     * network calls on the calling thread; a failed page throws.
     */
    @JvmStatic
    fun fetchRequests(context: Context, userCompany: Company, interventionId: String?): ArrayList<String?> {
        val service = ApiClientFactory.createApiWithSession(context, userCompany.moduleUrl(AppModule.SOLI))
        val conditions = JsonObject().apply { addProperty("intervention", interventionId) }
        val requestIds = ArrayList<String?>()
        PagedEntityLoader(requestIds, service, conditions, 1).loadAll()
        // Each stored request tells the screens listing its intervention's requests to load them again.
        for (requestId in requestIds) {
            DatabaseQueries.findSpecialRequestByRequestId(requestId)?.let { SpecialRequestCallback(it, 0).run() }
        }
        return requestIds
    }
}
