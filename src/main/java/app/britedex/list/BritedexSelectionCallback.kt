package app.britedex.list

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.R

/**
 * The cerfa list's action mode (the cerfa counterpart of SelectionCallback2): its action sends the
 * selected cerfas to the signature screen; closing it leaves the selection mode.
 */
class BritedexSelectionCallback(val fragment: CerfasListFragment) : ActionMode.Callback {

    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        T_2.h(actionMode.menuInflater, fragment.requireContext(), R.menu.list_actions_menu, menu)
        return true
    }

    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem?): Boolean {
        // With nothing selected, any action only shows a message and is consumed.
        if (fragment.selectedIds.isEmpty()) {
            t0_2.t(fragment.binding.root, R.string.no_cerfas_selected, -1)
            return true
        }
        return when (menuItem?.itemId) {
            R.id.send -> {
                fragment.resultLauncher.launch(fragment.selectedIds.toTypedArray())
                true
            }
            else -> false
        }
    }

    override fun onDestroyActionMode(actionMode: ActionMode) {
        // Cleared first so the tracker is no longer checkable when the rows are rebound.
        fragment.actionMode = null
        fragment.updateSelectionMode()
    }
}
