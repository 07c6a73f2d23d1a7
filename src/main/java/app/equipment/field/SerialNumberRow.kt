/*
 * Binds an equipment's serial number to an editable row in the same way as the name row, reading
 * the "serialNumber" string from the JSON and taking defaultValue from the equipment model. Clicks
 * are sent to a MultiActionListener with code 17.
 */
package app.equipment.field

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.adapter.DialogHost
import com.mikepenz.iconics.typeface.IIcon
import app.ui.MultiActionListener
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.loka.model.Equipment

class SerialNumberRow(iconType: IIcon, equipment: Equipment, context: Context, dialogHost: DialogHost, jsonObject: JsonObject) : EquipmentField(iconType, equipment, context, dialogHost, jsonObject) {

    init { key = "serialNumber" }

    override fun getDisplayText(): CharSequence? = resolveValue() as String?

    override fun readValue(): Any? {
        val json = jsonObject!!
        return try {
            val element = json["serialNumber"]
            element?.takeIf { it !is JsonNull }?.asString
        } catch (e: Exception) {
            null
        }
    }

    override fun getClickListener(): View.OnClickListener = MultiActionListener(17, this)

    override fun defaultValue(): Any? {
        return equipment.serialNumber
    }

    /**
     * Both null and "" count as empty, and a value that is not a String fails the cast.
     */
    override fun isEmpty(value: Any?): Boolean {
        return TextUtils.isEmpty(value as String?)
    }

    override fun prepare() {
    }

    override fun canEdit(): Boolean {
        return true
    }
}
