/*
 * Turns the checked rows of a multi-choice alert dialog into a filter value and passes it to a
 * FilterListener when the button is clicked. The items list must be in the same order as the
 * dialog rows, because each checked position is used as an index into it. The chosen branch casts
 * every item to one model type and collects its id or name. An empty selection reports null rather
 * than an empty value.
 */
package fr.cytelix.basemodule.filter.type

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import fr.cytelix.basemodule.filter.FilterListener
import fr.cytelix.fluidtech.model.FluidEquipmentType
import fr.cytelix.fluidtech.model.FluidNature
import fr.cytelix.fluidtech.model.FluidProvider

class ItemSelectionListener internal constructor(private val items: List<*>,
                                                 private val listener: FilterListener,
                                                 private val mode: Int) : DialogInterface.OnClickListener {
    // mode picks the filter kind: 0 equipment types, 1 fluid natures, otherwise providers
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // The cast requires an androidx AlertDialog. Positions that are unchecked or
                // absent in the SparseBooleanArray read as false.
                val checkedItemPositions = (dialog as AlertDialog).listView.checkedItemPositions
                // Unchecked rows map to null and are dropped by filterNotNull. For example, items
                // [A, B, C] with positions 0 and 2 checked give [A.equipmentTypeId,
                // C.equipmentTypeId].
                val values = items.mapIndexed { index, item -> if (checkedItemPositions.get(index)) (item as FluidEquipmentType).equipmentTypeId else null }.filterNotNull().toTypedArray()
                listener.onSelected(if (values.isNotEmpty()) FluidEquipmentTypeFilterType.Value(values) else null)
            }
            1 -> {
                val checkedItemPositions1 = (dialog as AlertDialog).listView.checkedItemPositions
                val values1 = items.mapIndexed { index, item -> if (checkedItemPositions1.get(index)) (item as FluidNature).name else null }.filterNotNull().toTypedArray()
                listener.onSelected(if (values1.isNotEmpty()) FluidNatureFilterType.Value(values1) else null)
            }
            else -> {
                val checkedItemPositions2 = (dialog as AlertDialog).listView.checkedItemPositions
                // The which argument is ignored, and the result is read from the list view at
                // click time. ProviderFilterType opens its editor with mode 2, so its selections
                // end up in this branch.
                val values2 = items.mapIndexed { index, item -> if (checkedItemPositions2.get(index)) (item as FluidProvider).providerId else null }.filterNotNull().toTypedArray()
                listener.onSelected(if (values2.isNotEmpty()) ProviderFilterType.Value(values2) else null)
            }
        }
    }
}
