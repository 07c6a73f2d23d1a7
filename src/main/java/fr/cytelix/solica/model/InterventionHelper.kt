
/*
 * Stateless helpers that fill an InterventionInfo from a server JSON object and derive display and
 * logic values from its fields. updateFromJson is the only writer: it copies scalar fields,
 * gathers attachments from files and from mobile-flagged custom fields through
 * extractMobileOptions, builds on-site contacts, dedupes equipments and reconciles the server
 * status with the local one. The other functions only read fields it fills (technicians,
 * interruptions, addresses, dates, travel arrays), so they return meaningful results only after it
 * has run. Most of them catch JSON shape errors, report them through ErrorLogger or
 * AnalyticsTracker, and fall back to false, 0, an empty array or null.
 */
package fr.cytelix.solica.model

import android.content.Context
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.basemodule.utils.DirectionsApp
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.Tools
import fr.cytelix.utils.JsonValue
import app.badge.AnalyticsTracker
import app.badge.LaunchDirectionsAction
import compat.ThemeColors
import app.compat.ErrorLogger
import json.optArray
import json.optBoolean
import json.optDoubleObject
import json.optElement
import json.optInt
import json.optIntObject
import json.optObject
import json.optString
import json.optStringOrDefault
import dialogs.AlertDialogBuilder
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/** Helpers over InterventionInfo shared by Intervention and SoliboxIntervention. */
object InterventionHelper {

/**
 * True when the id equals ownerTechnicianId or the `_id` of the first technicians entry; later
 * entries are never checked. If technicians is not an array of objects, the error is reported and
 * the result is false.
 */
fun isAssignedToTechnician(info: InterventionInfo, technicianId: String): Boolean =
    try {
        if (info.ownerTechnicianId == technicianId) true
        else info.technicians?.jsonElement?.asJsonArray?.firstOrNull()
            ?.asJsonObject?.get("_id")?.asString == technicianId
    } catch (e: Exception) { ErrorLogger.report(AnalyticsTracker, e); false }

fun isInTransit(info: InterventionInfo): Boolean =
    info.status == Intervention.Status.IN_TRANSIT

/**
 * Only the two in-progress statuses qualify; then returnTravel must be a non-empty JSON array, and
 * a non-array value is logged and gives false.
 */
fun hasReturnTravelInProgress(info: InterventionInfo): Boolean {
    if (info.status != Intervention.Status.IN_PROGRESS &&
        info.status != Intervention.Status.INTERRUPT_IN_PROGRESS) return false
    return try {
        val arr = info.returnTravel?.jsonElement?.asJsonArray
        arr != null && arr.size() > 0
    } catch (e: Exception) { AnalyticsTracker.getInstance(); AnalyticsTracker.logException(e); false }
}

/**
 * JvmStatic lets Java call this on InterventionHelper without going through the object instance; a
 * null status counts as not finished.
 */
@JvmStatic
fun isFinished(info: InterventionInfo): Boolean =
    info.status?.let { Intervention.finishedStatuses.contains(it) } ?: false

/**
 * Sums in milliseconds the spans of interruptions whose flags pass the filter. For example, with
 * isOutbound and isReturn true and includeOther false, the entries [travel 10:00–10:30, no flag
 * 11:00–11:15, return-travel 12:00–open] traced at 12:20 give 30 + 20 min = 3,000,000 ms.
 */
fun computeTravelDuration(info: InterventionInfo, isOutbound: Boolean, includeOther: Boolean, isReturn: Boolean): Long {
    var total = 0L
    return try {
        // Missing interruptions act as an empty array and give 0; any cast error on an element
        // throws out of the loop, so the partial sum is dropped and 0 is returned after reporting.
        val arr = info.interruptions?.jsonElement?.asJsonArray ?: JsonArray()
        arr.forEachIndexed { index, interElt ->
            val obj = interElt.asJsonObject
            val flagsArray = try {
                obj.get("flags")?.takeIf { it !is JsonNull }?.asJsonArray
            } catch (e: Exception) { null }
            // Missing, null or non-array flags give an empty list, so the entry is counted only
            // when includeOther is set.
            val flags = flagsArray?.map { it.asString } ?: emptyList()
            val isOut = flags.contains("travel")
            val isRet = flags.contains("return-travel")
            // An entry flagged with both "travel" and "return-travel" is treated as outbound,
            // because isOut is tested first.
            val matchesFilter = when {
                isOut -> isOutbound
                isRet -> isReturn
                else -> includeOther
            }
            if (!matchesFilter) return@forEachIndexed
            val begin = Tools.getDate(obj, "beginAt")
            val end = Tools.getDate(obj, "endedAt")
            // Only the last interruption may still be open; it then counts up to now
            if (begin == null || (end == null && index < arr.size() - 1)) return@forEachIndexed
            val delta = (end ?: Date()).time - begin.time
            // A zero or negative span (end before begin) is skipped, so total never decreases.
            if (delta > 0) total += delta
        }
        total
    } catch (e: Exception) { ErrorLogger.report(AnalyticsTracker, e); 0L }
}

/**
 * An on-call intervention returns onCallAddress unchanged. Otherwise empty parts are skipped, zip
 * and city are joined by a space, and the groups by a bare comma, e.g. "12 rue X", null, "75001",
 * "Paris" gives "12 rue X,75001 Paris". With no parts at all the result is null.
 */
fun getFullAddress(info: InterventionInfo): String? {
    if (info.isOnCall) return info.onCallAddress
    val parts = mutableListOf<String>()
    if (!info.shippingEntityAddressLine1.isNullOrEmpty()) parts.add(info.shippingEntityAddressLine1!!)
    if (!info.shippingEntityAddressLine2.isNullOrEmpty()) parts.add(info.shippingEntityAddressLine2!!)
    val cityInfo = mutableListOf<String>()
    if (!info.shippingEntityAddressZipCode.isNullOrEmpty()) cityInfo.add(info.shippingEntityAddressZipCode!!)
    if (!info.shippingEntityAddressCity.isNullOrEmpty()) cityInfo.add(info.shippingEntityAddressCity!!)
    if (cityInfo.isNotEmpty()) parts.add(cityInfo.joinToString(" "))
    return if (parts.isNotEmpty()) parts.joinToString(",") else null
}

fun getEquipmentIds(info: InterventionInfo): Array<String> =
    try {
        // Every element must be a JSON string; one non-string element makes the whole result an
        // empty array.
        info.equipments?.jsonElement?.asJsonArray?.map { it.asString }?.toTypedArray() ?: arrayOf()
    } catch (e: Exception) {
        ErrorLogger.report(AnalyticsTracker, e)
        arrayOf()
    }

/**
 * Works in two passes. The first keeps definitions from testCustomFields whose model is a
 * substring of the model argument, whose type contains "File" or "Multi", whose options.mobile is
 * true and which have a key. The second copies the values stored under those keys into one flat
 * array, each tagged with the definition label.
 */
fun extractMobileOptions(
    objCustomFields: JsonObject,
    testCustomFields: JsonArray,
    model: String
): JsonArray {
    val keys = mutableListOf<Pair<String, String?>>()

    testCustomFields.forEach { elt ->
        val customField = elt.asJsonObject
        // A definition missing model, type, options or key is skipped instead of failing the whole
        // extraction.
        if (!model.contains(customField.optString("model") ?: return@forEach)) return@forEach
        val type = customField.optString("type") ?: return@forEach
        if (!type.contains("File") && !type.contains("Multi")) return@forEach
        val options = customField.optObject("options") ?: return@forEach
        if (!options.optBoolean("mobile", false)) return@forEach

        val key = customField.optString("key") ?: return@forEach
        // A null label is still written below; Gson's addProperty stores it as JSON null.
        val label = customField.optString("label")
        keys.add(Pair(key, label))
    }

    val result = JsonArray()

    keys.forEach { (key, label) ->
        if (!objCustomFields.has(key)) return@forEach
        val fileContainer = objCustomFields.get(key)

        // An array value contributes each object element, a single object contributes itself once,
        // and primitives or nulls contribute nothing.
        if (fileContainer is JsonArray) {
            fileContainer.forEach { fileElt ->
                if (fileElt !is JsonObject) return@forEach
                // Gson's deepCopy keeps the added "label" off the custom-fields object that
                // updateFromJson also stores in info.
                val file = fileElt.deepCopy()
                file.addProperty("label", label)
                result.add(file)
            }
        } else if (fileContainer is JsonObject) {
            val file = fileContainer.deepCopy()
            file.addProperty("label", label)
            result.add(file)
        }
    }

    return result
}

fun updateFromJson(info: InterventionInfo, objIntervention: JsonObject, testCustomFields: JsonArray): InterventionParseResult {
    // An archived object returns before anything is written, so info keeps all of its previous
    // values.
    if (objIntervention.optBoolean("isArchived", false)) return InterventionParseResult.ARCHIVED_BY_OFFICE
    // When info has no id yet, typeRevision is cleared so that only the server's typeVersion read
    // below can set it.
    if (info.interventionId.isEmpty()) info.typeRevision = null

    // Collects, in this order, mobile files from the intervention's custom fields, order files,
    // then mobile files from order, billing-entity and shipping-entity custom fields, and finally
    // the intervention's own files.
    val attachments = JsonArray()

    info.interventionId = optStringOrDefault("_id", "", objIntervention)
    info.title = objIntervention.optString("title")
    info.description = objIntervention.optString("description")
    // number, subNumber and isSolibox keep their current values when the server omits them.
    info.number = objIntervention.optInt("number", info.number)
    info.subNumber = objIntervention.optInt("subNumber", info.subNumber)
    info.priority = objIntervention.optString("priority")
    info.stateLabel = objIntervention.optObject("state")?.optString("label")
    info.interruptions = objIntervention.optElement("interruptions")?.let { JsonValue(it) }
    info.travel = objIntervention.optElement("travel")?.let { JsonValue(it) }
    info.returnTravel = objIntervention.optElement("returnTravel")?.let { JsonValue(it) }
    info.intentContractId = objIntervention.optString("intentContract")

    info.dueDate = objIntervention.optString("dueDate")?.let { q0_2.o(it) }
    info.isSolibox = objIntervention.optBoolean("solibox", info.isSolibox)

    info.createdAt = objIntervention.optString("createdAt")?.let { q0_2.o(it) }
    info.updatedAt = objIntervention.optString("updatedAt")?.let { q0_2.o(it) }

    objIntervention.optObject("customFields")?.also {
        info.customFields = JsonValue(it)
        attachments.addAll(extractMobileOptions(it, testCustomFields, "Intervention"))
    } ?: run {
        info.customFields = null
    }

    val startTimeStr = objIntervention.optString("beginAt")
    val start = startTimeStr?.let { q0_2.o(it) }
    val endTimeStr = objIntervention.optString("endedAt")
    val end = endTimeStr?.let { q0_2.o(it) }

    // Both dates must yield a value; if either is missing, both are cleared and the intervention
    // is marked as having no date.
    if (start != null && end != null) {
        info.beginAt = start
        info.endedAt = end
        info.isWithoutDate = false
    }
    else {
        info.beginAt = null
        info.endedAt = null
        info.isWithoutDate = true
    }

    // Real begin and end times are taken from the server only while unset locally, so local values
    // are never overwritten.
    if (info.realBeginAt == null) info.realBeginAt = objIntervention.optString("realBeginAt")?.let { q0_2.o(it) }
    if (info.realEndedAt == null) info.realEndedAt = objIntervention.optString("realEndedAt")?.let { q0_2.o(it) }

    // PLANNED is the baseline: server type and most server statuses replace local ones only while
    // the local status is null or PLANNED.
    val status = Intervention.Status.PLANNED

    if (info.status == null || info.status == status) objIntervention.optString("type")?.let { info.typeId = it }
    // A negative typeVersion is ignored, so the previous revision stays.
    objIntervention.optIntObject("typeVersion")?.toInt()?.takeIf { it > -1 }?.let { info.typeRevision = it }

    // An absent owner leaves the previous owner in place rather than clearing it.
    objIntervention.optElement("owner")?.let { info.owner = JsonValue(it) }

    // An absent technicians array leaves both technicians and ownerTechnicianId unchanged;
    // otherwise ownerTechnicianId becomes the first entry's `_id`, or null if that entry is not an
    // object.
    objIntervention.optArray("technicians")?.also { technicians ->
        info.technicians = JsonValue(technicians)
        info.ownerTechnicianId = try { technicians.firstOrNull()?.asJsonObject?.optString("_id") }
        catch (e: Exception) {
            ErrorLogger.report(AnalyticsTracker, e)
            null
        }
    }

    // Without an order object, the order id, ref, number and custom fields and the billing entity
    // all keep their previous values.
    objIntervention.optObject("order")?.let { objOrder ->
        info.orderId = objOrder.optString("_id")
        info.orderRef = objOrder.optString("ref")
        info.orderNumber = objOrder.optString("number")

        objOrder.optArray("files")?.let { attachments.addAll(it) }
        objOrder.optObject("customFields")?.also {
            info.orderCustomFields = JsonValue(it)
            attachments.addAll(extractMobileOptions(it, testCustomFields, "Order"))
        } ?: run {
            info.orderCustomFields = null
        }

        val billingEntity = objOrder.optObject("billingEntity")
        info.billingEntity = billingEntity?.let { JsonValue(it) }
        info.billingEntityLabel = billingEntity?.optString("label")
        billingEntity?.optObject("customFields")?.also {
            info.billingEntityCustomFields = JsonValue(it)
            attachments.addAll(extractMobileOptions(it, testCustomFields, "Entity"))
        } ?: run {
            info.billingEntityCustomFields = null
        }
    }

    // Gathers the shipping entity's own contacts, then an unnamed contact (empty fullname) built
    // from the entity's emails and phones, then, for entity types containing "Contact", a second
    // entry with the same lists named by the entity label.
    val onSiteContacts = JsonArray()

    objIntervention.optObject("shippingEntity")?.also { objShippingEntity ->
        objShippingEntity.optObject("address")?.let { address ->
            info.shippingEntityAddressLine1 = address.optString("addressLine1")
            info.shippingEntityAddressLine2 = address.optString("addressLine2")
            info.shippingEntityAddressCity = address.optString("city")
            info.shippingEntityAddressZipCode = address.optString("postalCode")
            info.shippingEntityAddressCountry = address.optString("country")
            info.shippingEntityAddressStairs = address.optString("stairs")
            info.shippingEntityAddressIntercom = address.optString("intercom")
            info.shippingEntityAddressDoor = address.optString("door")
            info.shippingEntityAddressFloor = address.optString("floor")
            info.shippingEntityAddressBuilding = address.optString("building")
            info.shippingEntityAddressApartment = address.optString("apartment")

            address.optObject("loc")?.let {
                info.lat = it.optDoubleObject("lat")
                info.lon = it.optDoubleObject("lon")
            } ?: run {
                info.lat = null
                info.lon = null
            }
        }

        objShippingEntity.optObject("customFields")?.also {
            info.shippingEntityCustomFields = JsonValue(it)
            attachments.addAll(extractMobileOptions(it, testCustomFields, "Entity"))
        } ?: run {
            info.shippingEntityCustomFields = null
        }

        objShippingEntity.optArray("contacts")?.let { onSiteContacts.addAll(it) }

        val emails = objShippingEntity.optArray("emails")
        val phones = objShippingEntity.optArray("phones")

        val contact = JsonObject().also {
            // Empty lists are left out, so a contact object is added only when it holds at least
            // one emails or phones array.
            if (emails != null && !emails.isEmpty) it.add("emails", emails)
            if (phones != null && !phones.isEmpty) it.add("phones", phones)
        }.also {
            if (it.size() > 0) {
                it.addProperty("fullname", "")
                onSiteContacts.add(it)
            }
        }

        val type = objShippingEntity.optString("__t")
        type?.takeIf { it.contains("Contact") }?.also {
            JsonObject().also {
                if (emails != null && !emails.isEmpty) it.add("emails", emails)
                if (phones != null && !phones.isEmpty) it.add("phones", phones)
            }.also { namedContact ->
                if (namedContact.size() > 0) {
                    namedContact.addProperty("fullname", objShippingEntity.optString("label"))
                    onSiteContacts.add(namedContact)
                }
            }
        }

        info.shippingEntity = JsonValue(objShippingEntity)
        info.shippingEntityLabel = objShippingEntity.optString("label")
        info.shippingEntityType = type
    } ?: run {
        info.shippingEntity = null
        info.shippingEntityLabel = null
        info.shippingEntityType = null
    }

    info.onSiteContacts = if (onSiteContacts.isEmpty) null else JsonValue(onSiteContacts)

    objIntervention.optArray("files")?.let { attachments.addAll(it) }

    // Attachments and on-site contacts are stored as null rather than as empty arrays.
    if (!attachments.isEmpty) info.attachments = JsonValue(attachments)
    else info.attachments = null

    // Equipments change only when linkedData.parkour exists. A missing or empty list clears them;
    // otherwise duplicates are dropped while keeping first-occurrence order, e.g. ["a","b","a"]
    // becomes ["a","b"].
    objIntervention.optObject("linkedData")?.optObject("parkour")?.let { parkour ->
        parkour.optArray("equipments")?.also { equipments ->
            if (equipments.size() == 0) info.equipments = null
            else try {
                val uniqueEquipments = mutableListOf<String>()
                equipments.forEach {
                    val str = it.asString
                    if (!uniqueEquipments.contains(str)) uniqueEquipments.add(str)
                }
                info.equipments = JsonArray().also { array -> uniqueEquipments.forEach { str -> array.add(str) } }.let{ JsonValue(it) }
            } catch (e: Exception) {
                AnalyticsTracker.getInstance()
                AnalyticsTracker.logException(e)
                e.printStackTrace()
                // If an element is not a string, the server array is stored as is, duplicates
                // included.
                info.equipments = JsonValue(equipments)
            }
        } ?: run {
            info.equipments = null
        }
    }

    // A missing, null or non-string status leaves the local status and novelty untouched.
    val rawStatus = try {
        objIntervention.get("status")?.takeIf { it !is JsonNull }?.asString
    } catch (e: Exception) { null }

    if (rawStatus != null) {
        // A status string matching no Intervention.Status value is ignored.
        Intervention.Status.values().firstOrNull { it.value == rawStatus }?.also { serverStatus ->
            // Branches follow the declaration order of Intervention.Status
            when (serverStatus.ordinal) {
                // These ordinals are adopted only over a null or PLANNED local status; isNovelty
                // is set to true only if it was never set.
                0, 2 -> {
                    if (info.status == null || info.status == status) info.status = serverStatus
                    if (info.isNovelty == null) info.isNovelty = true
                }
                // These ordinals can also replace IN_PROGRESS, and they always clear isNovelty.
                1, 12 -> {
                    if (info.status == null || info.status == status || info.status == Intervention.Status.IN_PROGRESS)
                        info.status = serverStatus
                    info.isNovelty = false
                }
                // These ordinals replace any non-null local status, but a null local status stays
                // null.
                10, 11 -> {
                    if (info.status != null) info.status = serverStatus
                    info.isNovelty = false
                }
                // The cancel result is returned only while the local status is PLANNED; fields
                // already written above stay written. Ordinals with no branch change nothing.
                13 -> {
                    if (info.status == status) return InterventionParseResult.CANCEL_BY_OFFICE
                }
            }
        }
    }

    return InterventionParseResult.OK
}

/**
 * The due instant is converted to a date in the device's default zone and compared with now:
 * earlier gives the red color, the same day the timeRemaining theme attribute, later the green
 * color, and no due date gives null.
 */
fun getDueDateColor(info: InterventionInfo, context: Context, now: LocalDate): Int? {
    val finalDate = info.dueDate?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()

    if (finalDate == null) return null
    if (finalDate.isBefore(now)) return ThemeColors.getColor(context, R.color.holo_red_dark)
    if (finalDate == now) return Tools.getThemeColor(context, R.attr.timeRemaining)
    if (finalDate.isAfter(now)) return ThemeColors.getColor(context, R.color.holo_green_dark)
    return null
}

/**
 * Expects an array of objects; a string timestamp goes through q0_2.o and keeps its time when
 * non-null, a number is taken as a long, and anything else is skipped. With timestamps 1000, 4000
 * and 2500 the result is 3000; fewer than two usable values give null.
 */
fun computeTimeSpan(value: JsonValue): Long? =
    try {
        val threads = value.jsonElement.asJsonArray
        val dates = threads.mapNotNull {
            val timestamp = it.asJsonObject.get("timestamp")

            if (timestamp == null) null
            else if (timestamp.asJsonPrimitive.isString) q0_2.o(timestamp.asString)?.time
            else if (timestamp.asJsonPrimitive.isNumber) timestamp.asLong
            else null
        }



        if (dates.size >= 2) {
            val min = dates.min()
            val max = dates.max()



            max - min
        }
        else null
    }
    catch (e: Exception) {
        ErrorLogger.report(AnalyticsTracker, e)
        null
    }

/**
 * Formats a 24-hour "HH:mm" string in the default locale, building a new formatter on each call,
 * and returns an empty string when the time is unset.
 */
fun formatBeginTime(info: InterventionInfo): String =
    info.beginAt?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) } ?: ""

fun formatEndTime(info: InterventionInfo): String =
    info.endedAt?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) } ?: ""

fun openDirections(info: InterventionInfo, context: Context, coordinator: CoordinatorLayout, always: Boolean) {
    val location = if (info.isOnCall) info.onCallAddress
                   else "${info.shippingEntityAddressLine1} ${info.shippingEntityAddressZipCode} ${info.shippingEntityAddressCity}"
    val app: DirectionsApp = try {
        // A null preference fails the `!!` and an unknown name fails valueOf; both fall back to
        // NONE, which triggers the picker.
        DirectionsApp.valueOf(Z3_2.g(context, BaseTools.Pref.DirectionsApp)!!)
    } catch (e: Exception) {
        DirectionsApp.NONE
    }
    val directionsLauncher = LaunchDirectionsAction(context, coordinator, location)
    // With no saved app, the user picks from every DirectionsApp value and the chosen index is
    // launched. With always set, a confirmation dialog comes before launching the saved app;
    // otherwise it launches at once.
    if (app == DirectionsApp.NONE) {
        val directionsApps = DirectionsApp.values()
        val builder = AlertDialogBuilder(context, 0)
        builder.setTitle(R.string.panDirections)
        builder.setNegativeButton(R.string.cancel, null)
        builder.setItems(Array(directionsApps.size) { directionsApps[it].getLabel(context) }) {
                _, n -> directionsLauncher.apply(directionsApps[n])
        }
        builder.show()
    }
    else if (always) {
        val builder = AlertDialogBuilder(context, 0)
        builder.setTitle(R.string.sDirections)
        builder.setMessage(R.string.msgDirections)
        builder.setPositiveButton(R.string.mTemporary) { _, _ -> directionsLauncher.apply(app) }
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }
    else directionsLauncher.apply(app)
}

/**
 * Whether a travel was recorded: the outbound or the return travel holds at least one point.
 */
fun hasTravels(info: InterventionInfo): Boolean =
    try {
        (info.travel?.jsonElement?.asJsonArray?.size() ?: 0) > 0 ||
            (info.returnTravel?.jsonElement?.asJsonArray?.size() ?: 0) > 0
    } catch (e: Exception) { ErrorLogger.report(AnalyticsTracker, e); false }
}
