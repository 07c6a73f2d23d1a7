/*
 * Handles picks in the equipment filter's two dropdowns. With kind 0, a category pick looks up
 * that category's equipment types in the local database. It then fills the type dropdown with
 * their names and attaches a second instance with kind 1 over the same list. With any other kind,
 * a pick adds the chosen type to the filter view's list and clears both inputs. items must hold
 * the dropdown's objects in display order, because position is used directly as an index.
 */
package app.filter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import app.dao.CategoryCount
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.textfield.TextInputLayout
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.loka.view.MapEquipmentTypeFilterView
import fr.cytelix.solica.utils.jobs.JobApplication

public class FilterItemClickListener(
    public val filterView: MapEquipmentTypeFilterView,
    public val items: List<*>,
    public val kind: Int,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> selectCategory(position)
            else -> selectEquipmentType(position)
        }
    }

    private fun selectCategory(position: Int) {
        // A null category skips the query and only hides the type layout, leaving the type
        // dropdown's previous adapter in place.
        val category = (items[position] as CategoryCount).category

        if (category == null) {
            (filterView.binding.equipmentTypeLayout as TextInputLayout).visibility = View.GONE
        } else { // Load the equipment types of the selected category and update the combo box
            val cursor = JobApplication.instance.database.readableDatabase
                .rawQuery(
                    "SELECT equipment_type.* FROM EQUIPMENT_TYPE equipment_type JOIN EQUIPMENT_CATEGORY category ON equipment_type.category = category.category_id WHERE category = ?",
                    arrayOf(category.categoryId)
                )
            // cursor.use closes the cursor even if mapping the rows throws. This one list supplies
            // the adapter's names and the kind 1 listener's items, so name i always matches type
            // i.
            val equipmentTypes: List<EquipmentType> = cursor.use { o_2.w(EquipmentType::class.java, it) }
            val typeNames: MutableList<String?> = java.util.ArrayList()

            for (type in equipmentTypes) {
                typeNames.add(type.getType())
            }

            // Configure the dropdown and events
            val adapter = ArrayAdapter<String?>(
                filterView.context,
                2131558741,
                typeNames
            )

            // Set the adapter for selecting the equipment type
            (filterView.binding.equipmentTypeInput as AutoCompleteTextView).setAdapter(adapter)
            (filterView.binding.equipmentTypeInput as AutoCompleteTextView).setOnItemClickListener(
                FilterItemClickListener(filterView, equipmentTypes, 1)
            )

            (filterView.binding.equipmentTypeLayout as TextInputLayout).visibility = View.VISIBLE
        }
    }

    private fun selectEquipmentType(position: Int) {
        val type: EquipmentType = items[position] as EquipmentType

        // Matching relies on EquipmentType equality, so a type already present is never added
        // twice. A type whose id is "none" fails both branches and changes nothing.
        if (filterView.equipmentTypes.contains(type)) {
            // Notify that this equipment type was already added
            t0_2.t(
                filterView.binding.getRoot(),
                2131821228,
                0
            )
        } else if ("none" != type.equipmentTypeId) {
            // Add as a new filter equipment type row
            filterView.addEquipmentTypeRow(type)

            // Add to the underlying list
            filterView.equipmentTypes.add(type)

            // Cleanup the combo
            (filterView.binding.emptyText as TextView).visibility = View.GONE
            (filterView.binding.categoryInput as AutoCompleteTextView).setText(null as CharSequence?, false)
            (filterView.binding.equipmentTypeInput as AutoCompleteTextView).setText(null as CharSequence?, false)
            (filterView.binding.equipmentTypeLayout as TextInputLayout).visibility = View.GONE
        }
    }
}
