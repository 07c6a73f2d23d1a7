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
 * A photo taken for the equipment and not saved yet: its file name. A click (onClick) takes one.
 * The screen calls prepare() once the row is set up; it fills the row's content.
 */
class PhotosItem(equipment: Equipment?, context: Context, callback: DialogHost, jsonObject: JsonObject?) :
    EquipmentField(com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial.Icon.cmd_camera, equipment!!, context, callback, jsonObject!!) {

    init {
        key = "photo"
    }

    override fun getDisplayText(): CharSequence? = resolveValue() as String?

    override fun getClickListener(): View.OnClickListener? = null

    override fun readValue(): Any? = null

    override fun defaultValue(): Any? = (callback as? app.equipment2.EquipmentDetailFragment)?.currentPhotoPath?.let { java.io.File(it).name }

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
