package app.listeners

import android.view.View
import app.adapter.EquipmentExpandableAdapter
import fr.cytelix.loka.model.Equipment

/**
 * Click listener of list rows; [index] selects the action and [target] / [value] carry the
 * objects that action works on.
 */
class IndexedClickListener(
    val index: Int,
    val target: Any,
    val value: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            5 -> {
                // An equipment row: the adapter's listener is told which equipment was picked.
                val adapter = target as EquipmentExpandableAdapter
                val equipment = value as Equipment
                adapter.listener?.onItemSelected(equipment)
            }
            else -> throw IllegalArgumentException("Unknown click action: $index")
        }
    }
}
