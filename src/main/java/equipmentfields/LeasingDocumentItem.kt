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
 * The documents of the current lease: how many files it has; a click opens the equipment's attachments.
 * The screen calls prepare() once the row is set up; it fills the row's content.
 */
class LeasingDocumentItem(icon: IIcon, equipment: Equipment?, context: Context, callback: DialogHost, jsonObject: JsonObject?) :
    EquipmentField(icon, equipment!!, context, callback, jsonObject!!) {

    init {
        key = "currentLeasing.files"
    }

    override fun getDisplayText(): CharSequence? = resolveValue() as String?

    override fun getClickListener(): View.OnClickListener? = (callback as? app.equipment2.EquipmentDetailFragment)?.let { app.equipment2.ActionClickListener(it, 4) }

    override fun readValue(): Any? = null

    override fun defaultValue(): Any? = currentLease(equipment)?.files?.let { files -> val json = files.jsonElement; if (json.isJsonArray && json.asJsonArray.size() > 0) json.asJsonArray.size().toString() else null }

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
