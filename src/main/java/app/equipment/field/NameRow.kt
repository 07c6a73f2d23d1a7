/*
 * Binds an equipment's name to an editable row: readValue pulls the "name" string from the row's
 * JSON, defaultValue supplies the equipment model's name, and the resolved value is shown
 * unchanged. Clicks go to a MultiActionListener built with code 16 and this row.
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

class NameRow : EquipmentField {
    constructor(iconType: IIcon, equipment: Equipment, context: Context, dialogHost: DialogHost, jsonObject: JsonObject) : super(iconType, equipment, context, dialogHost, jsonObject)

    init { key = "name" }

    override fun getDisplayText(): CharSequence? = resolveValue() as String?

    override fun getClickListener(): View.OnClickListener = MultiActionListener(16, this)


    override fun readValue(): Any? {
        // The !! sits outside the try, so a null jsonObject throws instead of yielding null.
        val json = jsonObject!!
        return try {
            val element = json["name"]
            // A missing key or JSON null gives null, and a non-primitive element makes asString
            // throw, which the catch also turns into null.
            element?.takeIf { it !is JsonNull }?.asString
        } catch (e: Exception) {
            null
        }
    }

    override fun defaultValue(): Any? {
        return equipment.name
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
