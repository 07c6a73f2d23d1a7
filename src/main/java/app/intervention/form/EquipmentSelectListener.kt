/*
 * Toggles one equipment row in the host activity's selectedIds when the row is clicked, sets the
 * whole list as the activity's OK result, and asks the adapter to redraw that row.
 */
package app.intervention.form

import android.app.Activity
import android.content.Intent
import android.view.View
import fr.cytelix.loka.model.Equipment
import fr.cytelix.solica.interventions.EquipmentsAdapter

class EquipmentSelectListener(
    private val adapter: EquipmentsAdapter,
    private val equipment: Equipment,
    private val selected: Boolean,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The new state is the opposite of the flag given at construction, and the contains checks
        // keep selectedIds free of duplicates.
        val select = !selected
        val equipmentId = equipment.equipmentId!!
        (adapter.listener.activity).apply {
            if (select && !selectedIds.contains(equipmentId))
                selectedIds.add(equipmentId)
            else if (!select && selectedIds.contains(equipmentId))
                selectedIds.remove(equipmentId)
            Intent().also { intent ->
                intent.putStringArrayListExtra("selectedIds", ArrayList((this@apply).selectedIds))
                setResult(Activity.RESULT_OK, intent)
            }
        }
        adapter.notifyItemChanged(position)
    }
}
