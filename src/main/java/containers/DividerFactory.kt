package containers

import account.Company
import android.content.Context
import app.json.ApiDataHelper
import app.timetracking.sync.CompanyCallbackDispatcher
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonObject
import events.FluidtechEvents
import fluid.dao.FluidContainerDao
import fluid.dao.FluidProviderDao
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.fluidtech.model.FluidProvider
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.service.BusinessDataService
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState

/**
 * Container sync of the FLUIDTECH module: the company's fluid providers (POST /fluid/providers/filters)
 * into FLUID_PROVIDER, then its containers (POST /fluid/containers/filters) into FLUID_CONTAINER.
 */
object DividerFactory {

    /**
     * Stores every live provider and container the server returns for this user and deletes the
     * stored ones it no longer returns. A container changed here and not uploaded yet (UPLOAD_STATE
     * other than UPLOADED) keeps its local values and is not deleted; then the container list
     * (CompanyCallbackDispatcher kind 14) loads them again. Kinds 13 and 15 tell the list that the
     * sync starts and ends (its refresh indicator), the end whether or not it failed. Throws
     * ResponseFailureException on an unsuccessful answer.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun syncContainers(userId: Long, context: Context, company: Company) {
        FluidtechEvents.containers.dispatch(CompanyCallbackDispatcher(company, 13))
        try {
            syncStoredContainers(userId, context, company)
        } finally {
            FluidtechEvents.containers.dispatch(CompanyCallbackDispatcher(company, 15))
        }
    }

    private fun syncStoredContainers(userId: Long, context: Context, company: Company) {
        val service = ApiClientFactory.createApiWithSession(context, company.getAuth(AppModule.FLUIDTECH))
        syncProviders(userId, service)

        val containerIds = ArrayList<String>()
        // Archived (out of stock) containers come too: one declared out of stock here (left
        // UPLOADING until now) is stored archived, which takes it off the list.
        for (json in fetchAll(service.filterContainers(liveFilter().apply { getAsJsonObject("conditions").remove("isArchived"); addProperty("archived", "both") }))) {
            val containerId = ApiDataHelper.optString(json, "_id") ?: continue
            containerIds.add(containerId)
            val container = FluidContainerDao.instance.findByRemoteIdForUser(containerId, userId) as FluidContainer?
                ?: FluidContainer(userId)
            if (container.id != null && container.uploadState != UploadState.UPLOADED
                && !ApiDataHelper.optBooleanOrDefault(json, "isArchived", false)) continue
            container.readJson(json)
            container.uploadState = UploadState.UPLOADED
            FluidContainerDao.instance.saveRecord(container)
        }
        // FluidContainerDao keeps the rows that are not UPLOADED.
        FluidContainerDao.instance.deleteNotInListClause(userId, containerIds, null, null)
        FluidtechEvents.containers.dispatch(CompanyCallbackDispatcher(company, 14))
    }

    private fun syncProviders(userId: Long, service: BusinessDataService) {
        val providerIds = ArrayList<String>()
        for (json in fetchAll(service.filterProviders(liveFilter()))) {
            val providerId = ApiDataHelper.optString(json, "_id") ?: continue
            providerIds.add(providerId)
            val provider = FluidProviderDao.instance.findByRemoteIdForUser(providerId, userId) as FluidProvider?
                ?: FluidProvider()
            provider.userId = userId
            provider.providerId = providerId
            provider.companyId = ApiDataHelper.optString(json, "company")
            provider.name = ApiDataHelper.optString(json, "name")
            // The roles ([{type, isDefault}], read by parseProviders) and the address are kept as JSON.
            provider.type = ApiDataHelper.optArray(json, "type")?.let { JsonValue(it) }
            provider.address = ApiDataHelper.optObject(json, "address")?.let { JsonValue(it) }
            provider.siret = ApiDataHelper.optString(json, "siret")
            provider.email = ApiDataHelper.optString(json, "email")
            provider.phone = ApiDataHelper.optString(json, "phone")
            FluidProviderDao.instance.saveRecord(provider)
        }
        FluidProviderDao.instance.deleteNotInListClause(userId, providerIds)
    }

    /** Live (not deleted, not archived) documents only. */
    private fun liveFilter() = JsonObject().apply {
        add("conditions", JsonObject().apply {
            addProperty("isDeleted", false)
            addProperty("isArchived", false)
        })
    }

    /** The documents of a filter answer: a JSON array, or an object holding it under "data". */
    private fun fetchAll(call: retrofit2.Call<okhttp3.ResponseBody>): List<JsonObject> {
        val response = call.execute()
        if (!response.isSuccessful) {
            throw ResponseFailureException(response)
        }
        val element = N5_2.s(response.body()!!.charStream())
        val array = if (element.isJsonArray) element.asJsonArray else element.asJsonObject.getAsJsonArray("data")
        return array?.mapNotNull { if (it.isJsonObject) it.asJsonObject else null } ?: emptyList()
    }
}
