/*
 * Models an intervention taken from the Solibox endpoint and provides suspend calls to download,
 * assign and unassign such interventions. requestInterventions builds an API client from the
 * company's SOLI session and loads the results through PagedApiRequest. It turns each JSON object
 * into a SoliboxIntervention through updateFromJson and gives the list to SoliboxInterventionStore
 * to save before returning it. The assign and unassign calls build the client the same way. They
 * map status codes 400, 403 and 409 to SoliboxInterventionException with a localized message and
 * turn any other failure into ResponseFailureException. All network work runs on Dispatchers.IO
 * inside withContext.
 */
package fr.cytelix.solica.model

import android.content.Context
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import java.io.Serializable
import java.util.Date
import json.optObject
import json.optString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.timetracking.sync.PagedApiRequest
import account.Company
import upload.StatusIcon
import upload.UploadableState

/**
 * Mutable holder for the InterventionInfo properties. It implements Serializable, so every value
 * stored in its fields must also be serializable for Java serialization to succeed.
 */
class SoliboxIntervention : InterventionInfo, Serializable {

    enum class SortBy {
        CREATED_AT_ASC,
        CREATED_AT_DESC,
        DUE_DATE_ASC,
        DUE_DATE_DESC,
        PRIORITY_DESC
    }

    /**
     * Defaults to an empty string rather than null, so readers never have to null-check the id.
     */
    override var interventionId: String = ""
    override var orderRef: String? = null
    override var orderNumber: String? = null
    /**
     * number and subNumber both start at 1 until something assigns them.
     */
    override var number = 1
    override var subNumber = 1
    override var typeId: String? = null
    override var typeLabel: String? = null
    override var typeRevision: Int? = null
    override var description: String? = null
    override var status: Intervention.Status? = null
    override var stateLabel: String? = null
    override var createdAt: Date? = null
    override var updatedAt: Date? = null
    override var beginAt: Date? = null
    override var endedAt: Date? = null
    override var realBeginAt: Date? = null
    override var realEndedAt: Date? = null
    override var attachments: JsonValue? = null
    override var technicians: JsonValue? = null
    override var equipments: JsonValue? = null
    override var travel: JsonValue? = null
    override var returnTravel: JsonValue? = null
    override var interruptions: JsonValue? = null
    override var customFields: JsonValue? = null
    override var shippingEntityLabel: String? = null
    override var shippingEntityType: String? = null
    override var shippingEntityCustomFields: JsonValue? = null
    override var billingEntityLabel: String? = null
    override var billingEntity: JsonValue? = null
    override var billingEntityCustomFields: JsonValue? = null
    override var shippingEntityAddressApartment: String? = null
    override var shippingEntityAddressBuilding: String? = null
    override var shippingEntityAddressLine1: String? = null
    override var shippingEntityAddressLine2: String? = null
    override var shippingEntityAddressFloor: String? = null
    override var shippingEntityAddressZipCode: String? = null
    override var shippingEntityAddressCity: String? = null
    override var shippingEntityAddressCountry: String? = null
    override var shippingEntityAddressStairs: String? = null
    override var shippingEntityAddressDoor: String? = null
    override var shippingEntityAddressIntercom: String? = null
    override var dueDate: Date? = null
    override var priority: String? = null
    override var intentContractId: String? = null
    /**
     * requestInterventions sets this to false after parsing, so freshly downloaded interventions
     * are never flagged as new.
     */
    override var isNovelty: Boolean? = null
    override var orderId: String? = null
    override var orderCustomFields: JsonValue? = null
    override var ownerTechnicianId: String? = null
    override var owner: JsonValue? = null
    override var shippingEntity: JsonValue? = null
    override var title: String? = null
    override var lat: Double? = null
    override var lon: Double? = null
    override var isOnCall = false
    override var onCallContact: String? = null
    override var onCallAddress: String? = null
    /**
     * iconForStatus passes the negation of this flag as dueDate, so an undated intervention gets
     * dueDate = false.
     */
    override var isWithoutDate = false
    override var isSolibox = false
    override var onSiteContacts: JsonValue? = null
    override var shippingEntityAddressStateProvince: String? = null

    /**
     * Recomputed on every read, with both flags false and the current status.
     */
    override val uploadableState: UploadableState
        get() = UploadableState(false, false, this.status)

    @Suppress("ReturnCount")
    override fun iconForStatus(context: Context, status: Any?): StatusIcon {
        // Uses the status argument, not this.status. The argument must be a non-null
        // Intervention.Status, because any other value makes the cast throw ClassCastException.
        return (status as Intervention.Status).iconFor(
            context = context,
            dueDate = !this.isWithoutDate,
            returnTravelInProgress = InterventionHelper.hasReturnTravelInProgress(this)
        )
    }

    /**
     * The shared helper fills the common fields first, then typeLabel is read again from the
     * nested "type" object's "label". Because this runs last, its value replaces whatever the
     * helper set. If "type" is absent, the safe calls make typeLabel null.
     */
    private fun updateFromJson(obj: com.google.gson.JsonObject, userCustomFields: com.google.gson.JsonArray) {
        InterventionHelper.updateFromJson(this, obj, userCustomFields)
        typeLabel = obj.optObject("type")?.optString("label")
    }

    /**
     * Carries a localized, user-facing message for the rejections the server is expected to
     * return.
     */
    class SoliboxInterventionException(message: String) : Exception(message)

    companion object {

        @Throws(ResponseFailureException::class, SoliboxInterventionException::class)
        suspend fun requestInterventions(context: Context, userCompany: Company, user: User): List<SoliboxIntervention> {
            return withContext(Dispatchers.IO) {
                val api = ApiClientFactory.createApiWithSession(
                    context = context,
                    authEmail = userCompany.sessionFor(AppModule.SOLI)
                )

                // The query comes from the store, so the request matches what the store builds for
                // Solibox interventions.
                val params = SoliboxInterventionStore.buildQuery()

                val elements = PagedApiRequest(api, params, 1).loadAll()
                // If the user has no company custom fields, an empty array is passed so parsing
                // still runs without them.
                val jsonInfo = user.companyCustomFields?.toJsonElement()?.asJsonArray ?: com.google.gson.JsonArray()

                val interventions = elements.map {
                    SoliboxIntervention().apply {
                        updateFromJson(it, jsonInfo)
                        isNovelty = false
                    }
                }
                // The list is saved before it is returned. If saving throws, the caller gets the
                // exception instead of the list.
                SoliboxInterventionStore.saveInterventions(context, userCompany, interventions)
                interventions
            }
        }

        /**
         * interventionId is nullable here and is passed to unassignSolibox unchanged.
         */
        suspend fun unassignInterventionToUser(context: Context, userCompany: Company, interventionId: String?) {
            withContext(Dispatchers.IO) {
                val api = ApiClientFactory.createApiWithSession(
                    context = context,
                    authEmail = userCompany.sessionFor(AppModule.SOLI)
                )

                val response = api.unassignSolibox(interventionId).execute()

                // A successful response ends the call with no result. Only failures are inspected,
                // and each one throws.
                if (!response.isSuccessful) {
                    // For example, a 409 reply becomes SoliboxInterventionException carrying the
                    // "already unassigned" message, while a 500 becomes ResponseFailureException
                    // wrapping the raw response.
                    when (response.code()) {
                        // intervention is not a Solibox one
                        400 -> throw SoliboxInterventionException(context.getString(2131821876))
                        // technician lacks the permission
                        403 -> throw SoliboxInterventionException(context.getString(2131821877))
                        // intervention already unassigned
                        409 -> throw SoliboxInterventionException(context.getString(2131821875))
                        else -> throw ResponseFailureException(response)
                    }
                }
            }
        }

        /**
         * Same flow as unassignInterventionToUser but calls assignSolibox with a non-null id and
         * uses the matching set of messages.
         */
        suspend fun assignInterventionToUser(context: Context, userCompany: Company, interventionId: String) {
            withContext(Dispatchers.IO) {
                val api = ApiClientFactory.createApiWithSession(
                    context = context,
                    authEmail = userCompany.sessionFor(AppModule.SOLI)
                )

                val response = api.assignSolibox(interventionId).execute()

                if (!response.isSuccessful) {
                    // A 403 here yields the permission message, and any code other than 400, 403
                    // or 409 is wrapped in ResponseFailureException.
                    when (response.code()) {
                        // intervention is not a Solibox one
                        400 -> throw SoliboxInterventionException(context.getString(2131821866))
                        // technician lacks the permission
                        403 -> throw SoliboxInterventionException(context.getString(2131821867))
                        // intervention already assigned
                        409 -> throw SoliboxInterventionException(context.getString(2131821865))
                        else -> throw ResponseFailureException(response)
                    }
                }
            }
        }
    }
}
