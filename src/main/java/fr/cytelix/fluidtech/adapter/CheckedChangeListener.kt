/*
 * Copies a checkbox's new checked state into the adapter's contextOrTracker, read as a
 * CheckableItem, for the position captured at bind time; a null tracker is skipped.
 */
package fr.cytelix.fluidtech.adapter

import android.widget.CompoundButton
import app.menu.CheckableItem

class CheckedChangeListener(
    val adapter: MultiViewAdapter,
    val position: Int
) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        (adapter.contextOrTracker as CheckableItem?)?.setItemChecked(position, isChecked)
    }
}
