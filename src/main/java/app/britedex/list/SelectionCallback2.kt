/*
 * Drives container selection in ContainerListFragment by supplying the action mode's menu and
 * click handling. As a CheckableItem, it also tells rows whether they are checkable and checked.
 * Checked state lives in the fragment's selectedIds, keyed by the id of the container at each row
 * position. A row is checkable only while the fragment's actionMode is set.
 */
package app.britedex.list

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.menu.CheckableItem
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.solica.R

class SelectionCallback2(val fragment: ContainerListFragment) : CheckableItem, ActionMode.Callback {

    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem?): Boolean {
        // With nothing selected, every action only shows a message and is reported as handled.
        return if (fragment.selectedIds.size == 0) {
            t0_2.t(fragment.binding.root, R.string.no_containers_selected, -1)
            true
        } else {
            when (menuItem?.itemId) {
                R.id.send -> {
                    val longs = fragment.selectedIds.toLongArray()
                    // Send passes all selected ids to qrLauncher and leaves the action mode open.
                    fragment.qrLauncher.launch(longs)
                    true
                }
                else -> false
            }
        }
    }

    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        // Returning false reports that the menu was not changed.
        return false
    }

    /**
     * actionMode is cleared first so that isCheckable is already false during the setSelectionMode
     * call.
     */
    override fun onDestroyActionMode(actionMode: ActionMode) {
        fragment.actionMode = null
        fragment.setSelectionMode(true)
    }

    override fun setItemChecked(position: Int, checked: Boolean) {
        // A container with a null id is ignored, and the title is updated only when an id was
        // added or removed.
        val schedule = (fragment.adapter.items as Array<FluidContainer>)[position].id
        schedule?.run {
            if (checked) {
                fragment.selectedIds.add(this)
            } else {
                fragment.selectedIds.remove(this)
            }
            fragment.updateTitle()
        }
    }

    override fun isItemChecked(position: Int): Boolean {
        // This asserts the id is non-null, so it throws for a container without an id, where
        // setItemChecked would skip it.
        return with((fragment.adapter.items as Array<FluidContainer>)[position].id!!) {
            fragment.selectedIds.contains(this)
        }
    }

    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        T_2.h(actionMode.menuInflater, fragment.requireContext(), R.menu.list_actions_menu, menu)
        return true
    }

    override fun isCheckable(): Boolean {
        return fragment.actionMode != null
    }
}
