/*
 * Shows the equipment's entry date as an editable row. The value comes from the "entryDate"
 * property of jsonObject, falling back to equipment.entryDate. For display it is passed through
 * q0_2.o and then q0_2.e with the pattern "dd/MM/yyyy".
 */
package app.equipment.field

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager
import app.adapter.DialogHost
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.ui.MultiActionListener
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.IIcon
import fr.cytelix.loka.model.Equipment

class DateEntryField: EquipmentField {
    var fragment: FragmentManager? = null

    constructor(icon: IIcon, equipment: Equipment, context: Context, callback: DialogHost, jsonObject: JsonObject) : super(icon, equipment, context, callback,
        jsonObject)

    init { key = "dateEntry" }

    override fun getDisplayText(): CharSequence? {
        // An empty value is returned as is, skipping the conversion. Any exception from the
        // conversion is logged and the row gets null text.
        var value = resolveValue() as String?
        try {
            if (!TextUtils.isEmpty(value)) {
                value = q0_2.e(q0_2.o(value), "dd/MM/yyyy")
            }
        }
        catch (ex: Exception) {
            ErrorLogger.logError(AnalyticsTracker, ex)
            value = null
        }
        return value
    }

    override fun getClickListener(): View.OnClickListener {
        return MultiActionListener(13, this)
    }

    override fun readValue(): Any? {
        return try {
            val element = jsonObject.get("entryDate")
            // A JSON null, or a value that asString cannot read, counts as no value, so
            // resolveValue falls back to defaultValue.
            if (element == null || element is JsonNull) null else element.asString
        }
        catch (ex: Exception) {
            null
        }
    }

    override fun defaultValue(): Any? = equipment.entryDate

    override fun prepare() {
    }

    override fun isEmpty(value: Any?) = TextUtils.isEmpty(value as String?)

    override fun canEdit() = true

}
