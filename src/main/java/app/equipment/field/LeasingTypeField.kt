/*
 * Shows the type of the equipment's current leasing as read-only text. It is taken from
 * currentLeasing.type in jsonObject or, when that is missing or empty, from the Lease found by
 * equipment.currentLeasingId.
 */
package app.equipment.field

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.adapter.DialogHost
import app.dao.LeaseDao
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.IIcon
import fr.cytelix.loka.model.Equipment

class LeasingTypeField: EquipmentField {

    constructor(icon: IIcon, equipment: Equipment, context: Context, callback: DialogHost, jsonObject: JsonObject) : super(icon, equipment, context, callback,
        jsonObject)

    init { key = "currentLeasing.type" }

    override fun getDisplayText(): CharSequence? {
        return resolveValue() as String?
    }

    override fun getClickListener(): View.OnClickListener? = null

    override fun readValue(): Any? {
        val json = try {
            val element = jsonObject.get("currentLeasing")
            // A currentLeasing that is missing, JSON null or not an object counts as absent.
            if (element == null || element is JsonNull) null else element.asJsonObject
        } catch (ex: Exception) { null }
        return if (json != null && json.has("type")) json.get("type").asString else null
    }

    /**
     * Null when there is no currentLeasingId or no lease is found for it.
     */
    override fun defaultValue(): Any? = equipment.currentLeasingId?.let { LeaseDao.findById(it) }?.type

    override fun prepare() {
    }

    override fun isEmpty(value: Any?) = TextUtils.isEmpty(value as String?)

    override fun canEdit() = false
}
