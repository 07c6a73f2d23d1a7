package equipmentfields

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.adapter.DialogHost
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.IIcon
import app.equipment.field.EquipmentField
import fr.cytelix.loka.model.Equipment

/**
 * Where the equipment currently is: the label of its current location entity.
 * The screen calls prepare() once the row is set up; it fills the row's content.
 */
class LocalisationItem(icon: IIcon, equipment: Equipment?, context: Context, callback: DialogHost, jsonObject: JsonObject?) :
    EquipmentField(icon, equipment!!, context, callback, jsonObject!!) {

    init {
        key = "currentLocation"
    }

    override fun getDisplayText(): CharSequence? = resolveValue() as String?

    override fun getClickListener(): View.OnClickListener? = null

    override fun readValue(): Any? = null

    override fun defaultValue(): Any? = entityLabel(equipment.currentLocation)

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
