/*
 * Lists equipment types for a dropdown, with one extra "add" row after them. The count includes
 * that footer, so the last position is the footer, and the view-type, item and view methods all
 * branch on it. Footer rows are built from the add layout with a themed plus icon, and the other
 * rows are plain text views showing the type. Filtering is delegated to NoOpFilter.
 */
package fr.cytelix.fluidtech.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.ui.binding.FormBinding2
import app.ui.binding.ItemBinding
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidEquipmentType
import fr.cytelix.solica.utils.Tools

class EquipmentTypeAdapter(
    val context: Context,
    items: ArrayList<FluidEquipmentType>
) : BaseAdapter(), Filterable {

    /**
     * Can be replaced. Positions 0 until items.size map straight to entries, and the footer
     * follows them.
     */
    var items: List<FluidEquipmentType> = items

    private val hasFooter = true
    private val inflater = LayoutInflater.from(context)

    /**
     * With 3 items the count is 4, so position 3 is the footer.
     */
    fun isFooterPosition(position: Int) : Boolean = hasFooter && position==(count -1)

    // Trouve position
    fun indexOfEquipmentType(equipmentTypeId: String): Int? {
        return items.indexOfFirst { it.equipmentTypeId == equipmentTypeId }
            .takeUnless { index -> index < 0 } // indexOfFirst retourne -1 si trouve rien
    }

    /**
     * Two view types let the list recycle footer rows and text rows apart, so a convertView handed
     * to getView matches the branch that rebinds it.
     */
    override fun getViewTypeCount() : Int = 2

    override fun getItemViewType(position: Int): Int {
        return when{
            isFooterPosition(position) -> 1
            else -> 0
        }
    }

    override fun getCount() : Int
    {
        return items.size + (if (hasFooter) 1 else 0)
    }


    override fun getItem(position: Int) : Any{
        return when
        {
            // The footer yields an empty string, and so does a type whose name is null.
            isFooterPosition(position=position) -> ""
            else -> items[position].type ?: ""
        }
    }

    override fun getItemId(position: Int) : Long
    {
        // Ids are plain positions, so they change when the list changes.
        return position.toLong()
    }

    override fun getFilter() : Filter {
        return NoOpFilter()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        return when
        {
            isFooterPosition(position=position) -> {
                // Rebinds the recycled view when there is one; otherwise it inflates a new add row
                // without attaching it to the parent.
                val binding = convertView?.let { FormBinding2.bindIconText(it) } ?: FormBinding2.bindIconText(inflater.inflate(R.layout.item_form_add, parent, false))

                (binding.primary as TextView).setText(R.string.fluidtech_equipment_type_add)
                (binding.secondary as ImageView).apply {
                    val drawable = IconicsDrawable(this@EquipmentTypeAdapter.context, CommunityMaterial.Icon3.cmd_plus)
                    drawable.apply {
                        // Colorie via l'attribut theme
                        colorInt = Tools.getThemeColor(this@EquipmentTypeAdapter.context, R.attr.colorSecondaryOnContainer)
                    }
                    setImageDrawable(drawable)
                }

                binding.root
            }
            else -> {
                // The cast needs the spinner row layout's root to be a TextView.
                val binding = convertView?.let { ItemBinding(it as TextView, 1) } ?: ItemBinding(inflater.inflate(R.layout.item_spinner_container, parent, false) as TextView, 1)

                with(binding.root as TextView)
                {
                    // A null type shows as empty text.
                    text = when {
                        !isFooterPosition(position) -> items[position].type
                        else -> null
                    } ?: ""
                    this
                }
            }
        }
    }
}
