/*
 * Shows an equipment's wear as an editable row that holds a status identifier. readValue reads it
 * from the JSON "wear" key and defaultValue takes it from the equipment's wear field. The display
 * text is the name of the matching EquipmentStatusRepository entry, and clicks go to a
 * MultiActionListener with code 19.
 */
package app.equipment.field

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.adapter.DialogHost
import app.dao.EquipmentStatusRepository
import com.mikepenz.iconics.typeface.IIcon
import app.ui.MultiActionListener
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.loka.model.Equipment

class WearRow(iconType: IIcon, equipment: Equipment, context: Context, dialogHost: DialogHost, jsonObject: JsonObject) : EquipmentField(iconType, equipment, context, dialogHost, jsonObject) {
    init { key = "wear" }

    // Shows the name of the status stored under the wear key
    override fun getDisplayText(): CharSequence? {
            // Empty values skip the lookup, and a non-empty identifier with no repository match
            // also gives null, so unknown wear shows nothing.
            val value = resolveValue() as String?
            return if (TextUtils.isEmpty(value)) {
                null
            } else {
                val status = EquipmentStatusRepository.find(value!!)
                if (status != null) status.name else null
            }
        }

    override fun getClickListener(): View.OnClickListener = MultiActionListener(19, this)

    override fun readValue(): Any? {
        // jsonObject must be non-null. Missing, JSON null or non-string elements all become null.
        val json = jsonObject!!
        return try {
            val element = json["wear"]
            element?.takeIf { it !is JsonNull }?.asString
        } catch (e: Exception) {
            null
        }
    }

    override fun defaultValue(): Any? {
        return equipment.wear
    }

    override fun isEmpty(value: Any?): Boolean {
        return TextUtils.isEmpty(value as String?)
    }

    override fun prepare() {
    }

    override fun canEdit(): Boolean {
        return true
    }
}
