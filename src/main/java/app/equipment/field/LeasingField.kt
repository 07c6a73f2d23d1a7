/*
 * Shows the equipment's current leasing period as read-only text. Its value is a map with
 * "beginDate" and an optional "endDate". The map is built from the beginAt and endAt members of
 * jsonObject's currentLeasing. When that is missing or empty, it comes from the Lease found by
 * equipment.currentLeasingId.
 */
package app.equipment.field

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.adapter.DialogHost
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.dao.LeaseDao
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.IIcon
import fr.cytelix.loka.model.Equipment

class LeasingField: EquipmentField {

    constructor(icon: IIcon, equipment: Equipment, context: Context, callback: DialogHost, jsonObject: JsonObject) : super(icon, equipment, context, callback,
        jsonObject)

    init { key = "currentLeasing" }

    override fun getDisplayText(): CharSequence? {
        val leasing = resolveValue() as Map<String, String?>
        val beginDate = leasing["beginDate"]
        val endDate = leasing["endDate"]
        var entry: String?
        try {
            val begin = q0_2.o(beginDate)
            entry = q0_2.e(begin, "dd/MM/yyyy")
            // endDate is appended only when non-empty, giving "<begin> - <end>". Any exception
            // during conversion is logged and the row shows nothing.
            if (!TextUtils.isEmpty(endDate)) {
                entry = "$entry - " + q0_2.e(q0_2.o(endDate), "dd/MM/yyyy")
            }
        }
        catch (ex: Exception) {
            ErrorLogger.logError(AnalyticsTracker, ex)
            entry = null
        }
        return entry
    }

    override fun getClickListener(): View.OnClickListener? = null

    override fun readValue(): Any? {
        val entry = HashMap<String, String?>()
        var json: JsonObject? = null
        try {
            val element = jsonObject.get("currentLeasing")
            if (element != null && element !is JsonNull) {
                json = element.asJsonObject
            }
        }
        catch (ex: Exception) {
            // ignore
        }
        // A currentLeasing that is missing, JSON null or not an object gives null. An object
        // without beginAt or endAt gives an empty map, which isEmpty also treats as no value.
        if (json == null) return null
        if (json.has("beginAt")) {
            entry["beginDate"] = json.get("beginAt").asString
        }

        // A JSON null endAt is skipped, while beginAt is read whenever present.
        if (json.has("endAt") && !json.get("endAt").isJsonNull) {
            entry["endDate"] = json.get("endAt").asString
        }
        return entry
    }

    override fun defaultValue(): Any? {
        // Null when the equipment has no currentLeasingId or LeaseDao finds no lease for it.
        val leasing = equipment.currentLeasingId?.let { LeaseDao.findById(it) } ?: return null
        val entry = HashMap<String, String?>()
        entry["beginDate"] = leasing.beginAt
        entry["endDate"] = leasing.endAt
        return entry
    }

    override fun prepare() {
    }

    override fun isEmpty(value: Any?) = value == null || (value as Map<*, *>).size == 0

    override fun canEdit() = false
}
