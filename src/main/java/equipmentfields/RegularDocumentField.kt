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
 * Shown while the equipment is being fetched again from the server: when the refresh was asked.
 * The screen calls prepare() once the row is set up; it fills the row's content.
 */
class RegularDocumentField(icon: IIcon, equipment: Equipment?, context: Context, callback: DialogHost, jsonObject: JsonObject?) :
    EquipmentField(icon, equipment!!, context, callback, jsonObject!!) {

    init {
        key = "refreshRequest"
    }

    override fun getDisplayText(): CharSequence? = resolveValue() as String?

    override fun getClickListener(): View.OnClickListener? = null

    override fun readValue(): Any? = null

    override fun defaultValue(): Any? = (callback as? app.equipment2.EquipmentDetailFragment)?.itemRefreshRequestTime?.let {
        try {
            com.google.android.gms.internal.mlkit_vision_barcode.q0_2.e(com.google.android.gms.internal.mlkit_vision_barcode.q0_2.o(it), "dd/MM/yyyy HH:mm")
        } catch (e: Exception) {
            null
        }
    }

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
