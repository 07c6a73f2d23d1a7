/*
 * Binds equipment records to RecyclerView rows, each showing a name, a type label and a link
 * toggle button. Rows are read from the equipments array. Each row's selected state comes from the
 * selectedIds list of the activity reached through listener, and is checked again each time the
 * row is bound. Type labels are looked up in equipmentTypeCache first and then in the DAO. The
 * adapter hands itself to its filter and to each row's click listeners.
 */
package fr.cytelix.solica.interventions

import android.widget.TextView
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.material.button.MaterialButton
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import dao.DaoProvider
import app.ui.binding.InflatedLayoutBinding
import filter.EquipmentFilter
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.Tools
import app.intervention.form.EquipmentSelectListener
import app.intervention.form.ItemViewHolder
import app.intervention.form.LinkEquipmentsContext

class EquipmentsAdapter(
    val context: Context,
    val shippingEntityId: String?,
    val listener: LinkEquipmentsContext
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Backs both getItemCount and onBindViewHolder; it starts empty, so the list has no rows until
     * it is assigned.
     */
    var equipments = emptyArray<Equipment>()
    /**
     * Keyed by the equipment's type id, which may be null. Only types the DAO finds are stored, so
     * an id with no match is queried again on every bind.
     */
    val equipmentTypeCache = HashMap<String?, EquipmentType>()

    val filter = EquipmentFilter(2, this)

    override fun getItemCount(): Int = equipments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(InflatedLayoutBinding.inflate(inflater, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val equipment = equipments[position]
        val binding = (holder as ItemViewHolder).itemBinding
        (binding.title as TextView).text = equipment.name

        val equipmentTypeId = equipment.equipmentType
        val equipmentType =
            equipmentTypeCache[equipmentTypeId] ?: DaoProvider.equipmentTypeDao.findByRemoteId(equipmentTypeId)?.also { equipmentTypeCache[equipmentTypeId] = it }
        binding.footer.text = equipmentType?.type

        // Selection is read from the activity at bind time, so after selectedIds changes a row
        // shows the new state only once it is rebound.
        val isSelected = listener.activity.selectedIds.contains(equipment.equipmentId)
        with((binding.content as MaterialButton).apply {
            // Selected rows get an unlink icon on the added colour; unselected rows get a link
            // icon on the adding colour.
            if (isSelected) {
                icon = TintedIconDrawable(this@EquipmentsAdapter.context, CommunityMaterial.Icon2.cmd_link_off).apply {
                    N5_2.A(this, 16)
                }
                backgroundTintList = ColorStateList.valueOf(Tools.getThemeColor(this@EquipmentsAdapter.context, R.attr.addElementAddedColor))
            } else {
                icon = TintedIconDrawable(this@EquipmentsAdapter.context, CommunityMaterial.Icon2.cmd_link).apply {
                    N5_2.A(this, 16)
                }
                backgroundTintList = ColorStateList.valueOf(Tools.getThemeColor(this@EquipmentsAdapter.context, R.attr.addElementAddingColor))
            }
        }) {
            // The listener receives the selection state and position captured at this bind, so it
            // acts on the values the row was drawn with.
            setOnClickListener(EquipmentSelectListener(this@EquipmentsAdapter, equipment, isSelected, position))
        }

        binding.card.setOnClickListener(ActionClickListener(19, this, equipment))
    }

}
