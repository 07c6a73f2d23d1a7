/*
 * Shows the equipment's type as a read-only row. The remote type id comes from jsonObject's
 * "type", or else from equipment.equipmentType. The row shows getType() of the EquipmentType found
 * for that id.
 */
package app.equipment.field

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.adapter.DialogHost
import app.dao.EquipmentTypeDao
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentType

class TypeField(equipment: Equipment, context: Context, callback: DialogHost, jsonObject: JsonObject)
    : EquipmentField(CommunityMaterial.Icon.cmd_barcode, equipment, context, callback, jsonObject) {

    init { key = "type" }

    override fun getDisplayText(): CharSequence? {
        // No id, or an id with no stored EquipmentType, leaves the display text null.
        val type = EquipmentTypeDao.findByRemoteId(resolveValue() as String? ?: return null) as EquipmentType?
        return type?.getType()
    }

    override fun getClickListener(): View.OnClickListener? = null

    override fun readValue(): Any? {
        return try {
            val element = jsonObject.get("type")
            if (element == null || element is JsonNull) null else element.asString
        }
        catch (ex: Exception) {
            null
        }
    }

    override fun defaultValue(): Any? = equipment.equipmentType

    override fun prepare() {
    }

    override fun canEdit() = false

    override fun isEmpty(value: Any?) = TextUtils.isEmpty(value as String?)

    /**
     * Runs after the init that sets key, so load() sees "type"; the title is set once loading is
     * done.
     */
    init {
        load()
        this.title = context.getString(2131821171)
    }

}
