/*
 * Routes an adapter item click by its type code: 0 hands the clicked position to a
 * TimeTrackingRangeEditor row, and any other value hands it to a TimeTrackingRangeActivity's type
 * selection.
 */
package fr.cytelix.alia.activity

import android.view.View
import android.widget.AdapterView

class ItemClickListener(val type: Int, val target: Any) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (type) {
            0 -> {
                val row = target as TimeTrackingRangeEditor

                row.updateCustomFields(position, null)
            }
            else -> {
                val activity = target as TimeTrackingRangeActivity

                activity.selectType(position)
            }
        }
    }
}
