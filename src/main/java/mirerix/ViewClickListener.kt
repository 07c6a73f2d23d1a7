package mirerix

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import fr.cytelix.loka.R
import fr.cytelix.loka.view.MapEquipmentTypeFilterView

/**
 * The equipment map's filter button (kind 0): a dialog to pick the equipment types shown. It opens
 * with the types already picked; confirming shows only the equipment of the picked types (all
 * equipment when none is picked).
 */
class ViewClickListener(val fragment: EquipmentMapFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        val context = fragment.requireContext()
        val filterView = MapEquipmentTypeFilterView(context, null)
        for (type in ArrayList(fragment.selectedIds)) {
            filterView.addEquipmentTypeRow(type)
            filterView.equipmentTypes.add(type)
        }
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(filterView)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.dialog_confirm_button) { _, _ ->
                fragment.selectedIds.clear()
                for (type in filterView.equipmentTypes) {
                    fragment.selectedIds.add(type as fr.cytelix.loka.model.EquipmentType)
                }
                fragment.loadEquipmentMarkers()
            }
            .show()
        fragment.dialogs.add(dialog)
    }
}
