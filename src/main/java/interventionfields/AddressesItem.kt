package interventionfields

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.adapter.DialogHost
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.IIcon
import app.equipment.field.EquipmentField
import fr.cytelix.loka.model.Equipment

/**
 * The equipment's interventions (interventions, set by the screen): how many; a click lists them.
 * The screen calls prepare() once the row is set up; it fills the row's content.
 */
class AddressesItem(icon: IIcon, equipment: Equipment?, context: Context, callback: DialogHost, jsonObject: JsonObject?) :
    EquipmentField(icon, equipment!!, context, callback, jsonObject!!) {

    init {
        key = "interventions"
    }

    var interventions: List<*>? = null

    override fun getDisplayText(): CharSequence? = resolveValue() as String?

    override fun getClickListener(): View.OnClickListener? = (callback as? app.equipment2.EquipmentDetailFragment)?.let { app.equipment2.ActionClickListener(it, 3) }

    override fun readValue(): Any? = null

    override fun defaultValue(): Any? = interventions?.size?.takeIf { it > 0 }?.toString()

    override fun prepare() {
        val text = getDisplayText()
        if (!TextUtils.isEmpty(text)) content = text
        if (canEdit()) {
            editable = true
            editClickListener = getClickListener()
        }
    }

    override fun isEmpty(value: Any?): Boolean = TextUtils.isEmpty(value as String?)

    override fun canEdit(): Boolean = false
}
