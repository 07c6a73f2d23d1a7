/*
 * A click sets the row to the opposite of the checked value captured at creation, when a tracker
 * exists, then notifies the adapter.
 */
package fr.cytelix.fluidtech.adapter

import android.view.View

class ItemClickListener(private val parent: BritedexAdapter,private val position: Int,private val checked: Boolean) : View.OnClickListener
{
    override fun onClick(v: View) {
        parent.selectionTracker?.setItemChecked(position, !checked)
        parent.onItemClicked(position)
    }
}
