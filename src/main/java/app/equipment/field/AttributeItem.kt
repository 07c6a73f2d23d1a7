package app.equipment.field

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.adapter.DialogHost
import app.ui.MultiActionListener
import com.google.gson.JsonObject
import filter.DialogResultListener
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.loka.model.CustomField
import fr.cytelix.loka.model.Equipment

/**
 * An equipment detail row for one custom field (attribute) of the equipment's category: titled
 * with the field's label, showing its value as text, and, when editable, opening the editor that
 * matches the field's type (select, string, number, date, boolean). saveValue writes an edited
 * value into jsonObject.
 */
abstract class AttributeItem(
    equipment: Equipment,
    val activity: FragmentActivity,
    val fragmentManager: FragmentManager,
    callback: DialogHost,
    jsonObject: JsonObject,
    val attribute: CustomField
) : EquipmentField(CommunityMaterial.Icon3.cmd_tag, equipment, activity, callback, jsonObject), DialogResultListener {

    init {
        title = attribute.label
        editable = true
    }

    /** Writes an edited value into jsonObject. */
    abstract fun saveValue(value: Any?)

    /** The value picked in the row's editor: written into jsonObject, then the form reloads. */
    override fun setValue(value: Any?) {
        saveValue(value)
        callback.update()
    }

    override fun getDisplayText(): CharSequence? = resolveValue() as String?

    override fun getClickListener(): View.OnClickListener? = MultiActionListener(15, this)

    override fun prepare() {
    }

    override fun isEmpty(value: Any?): Boolean = TextUtils.isEmpty(value as String?)

    override fun canEdit(): Boolean = true
}
