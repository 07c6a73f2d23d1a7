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
 * Links a QR code to the equipment (edit mode): the scanned code waiting to be saved (jsonObject's \"qrcode\"); a click scans one.
 * The screen calls prepare() once the row is set up; it fills the row's content.
 */
class ScanItem(icon: IIcon, equipment: Equipment?, context: Context, callback: DialogHost, jsonObject: JsonObject?) :
    EquipmentField(icon, equipment!!, context, callback, jsonObject!!) {

    init {
        key = "qrcode"
    }

    override fun getDisplayText(): CharSequence? = resolveValue() as String?

    override fun getClickListener(): View.OnClickListener? = View.OnClickListener { (callback as? app.equipment2.EquipmentDetailFragment)?.barcodeLauncher?.launch(fr.cytelix.solica.users.AppModule.LOKA) }

    override fun readValue(): Any? = app.json.ApiDataHelper.optString(jsonObject, "qrcode")

    override fun defaultValue(): Any? = null

    override fun prepare() {
        val text = getDisplayText()
        if (!TextUtils.isEmpty(text)) content = text
        if (canEdit()) {
            editable = true
            editClickListener = getClickListener()
        }
    }

    override fun isEmpty(value: Any?): Boolean = TextUtils.isEmpty(value as String?)

    override fun canEdit(): Boolean = true
}
