/*
 * Shows an equipment's stock status as a read-only row, since canEdit returns false and there is
 * no click listener. readValue takes the raw code from the JSON "status" key, and defaultValue
 * takes it from the equipment model. The resolved code is then turned into a localized label.
 */
package app.equipment.field

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.adapter.DialogHost
import com.mikepenz.iconics.typeface.IIcon
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.loka.R
import fr.cytelix.loka.model.Equipment

class StatusRow(iconType: IIcon, equipment: Equipment, context: Context, dialogHost: DialogHost, jsonObject: JsonObject) : EquipmentField(iconType, equipment, context, dialogHost, jsonObject) {
    init { key = "status" }

    /**
     * Only two codes have labels: "in_stock" maps to R.string.status_in_stock and "on_site" maps
     * to R.string.status_on_site. An empty code or any other code gives null, so "lost" shows
     * nothing.
     */
    override fun getDisplayText(): CharSequence? {
            val status = resolveValue() as String?

            return if (TextUtils.isEmpty(status)) {
                null
            } else if ("in_stock" == status) {
                context.getString(R.string.status_in_stock)
            } else if ("on_site" == status) {
                context.getString(R.string.status_on_site)
            } else {
                null
            }
        }

    override fun getClickListener(): View.OnClickListener? = null

    override fun readValue(): Any? {
        val json = jsonObject!!
        return try {
            val element = json["status"]
            element?.takeIf { it !is JsonNull }?.asString
        } catch (e: Exception) {
            null
        }
    }

    override fun defaultValue(): Any? {
        return equipment.status
    }

    override fun isEmpty(value: Any?): Boolean {
        return TextUtils.isEmpty(value as String?)
    }

    override fun prepare() {
    }

    override fun canEdit(): Boolean {
        return false
    }
}
