package base

import app.upload.UploadableItem
import fr.cytelix.solica.model.Intervention
import fr.cytelix.utils.JsonValue
import java.util.Date

/**
 * The fields of an intervention record (fr.cytelix.solica.model.InterventionInfo) as Kotlin
 * properties, so the Kotlin records (Intervention, SoliboxIntervention) implement them as
 * properties while Java code keeps calling the getters and setters InterventionInfo names.
 * interventionId is the server's id of the intervention, the identity the lists and equals() use.
 */
interface Identifiable : UploadableItem {
    var lat: Double?
    var lon: Double?
    var status: Intervention.Status?
    var ownerTechnicianId: String?
    var owner: JsonValue?
    var interventionId: String
    val isOnCall: Boolean
    val onCallAddress: String?
    val onCallContact: String?
    var updatedAt: Date?
    var beginAt: Date?
    var createdAt: Date?
    var description: String?
    var dueDate: Date?
    var endedAt: Date?
    var shippingEntityType: String?
    var shippingEntityCustomFields: JsonValue?
    var billingEntityCustomFields: JsonValue?
    var customFields: JsonValue?
    var orderCustomFields: JsonValue?
    var realBeginAt: Date?
    var realEndedAt: Date?
    var orderRef: String?
    var shippingEntityLabel: String?
    var shippingEntityAddressApartment: String?
    var shippingEntityAddressBuilding: String?
    var shippingEntityAddressCity: String?
    var shippingEntityAddressDoor: String?
    var shippingEntityAddressIntercom: String?
    var shippingEntityAddressFloor: String?
    var shippingEntityAddressLine1: String?
    var shippingEntityAddressLine2: String?
    var shippingEntityAddressStairs: String?
    var shippingEntityAddressZipCode: String?
    var billingEntityLabel: String?
    var subNumber: Int
    var number: Int
    var stateLabel: String?
    var title: String?
    val typeLabel: String?
    var attachments: JsonValue?
    var priority: String?
    var technicians: JsonValue?
    var travel: JsonValue?
    var returnTravel: JsonValue?
    var interruptions: JsonValue?
    var isSolibox: Boolean
    var isWithoutDate: Boolean
    var equipments: JsonValue?
    var isNovelty: Boolean?
    var onSiteContacts: JsonValue?
    var intentContractId: String?
    var orderId: String?
    var orderNumber: String?
    var typeId: String?
    var typeRevision: Int?
    var shippingEntityAddressCountry: String?
    var billingEntity: JsonValue?
    var shippingEntity: JsonValue?
    var shippingEntityAddressStateProvince: String?
}
