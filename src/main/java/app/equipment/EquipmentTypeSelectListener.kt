/*
 * Handles a pick in the equipment type dialog by applying the chosen type to the form and closing
 * the dialog.
 */
package app.equipment

import entity.EntitySelectionListener
import androidx.appcompat.app.AlertDialog
import fr.cytelix.loka.model.dao.EquipmentTypeDao.EquipmentTypeWithCategoryInfo

class EquipmentTypeSelectListener(
    val fragment: EquipmentFormFragment,
    val dialog: AlertDialog,
) : EntitySelectionListener {
    /**
     * The item must be an EquipmentTypeWithCategoryInfo with a non-null equipmentType.
     */
    override fun onItemSelected(o: Any) {
        val eq = o as EquipmentTypeWithCategoryInfo
        fragment.applySelectedType(eq.equipmentType!!)
        dialog.dismiss()
    }

}
