package app.britedex.list

import app.menu.CheckableItem

/**
 * Selects cerfas by their row id; rows are checkable only while the fragment's action mode is
 * open (the cerfa counterpart of SelectionCallback2).
 */
class BritedexSelectionTracker(val fragment: CerfasListFragment) : CheckableItem {

    override fun isCheckable(): Boolean = fragment.actionMode != null

    override fun isItemChecked(position: Int): Boolean {
        val id = fragment.adapter.cerfas[position].id ?: return false
        return fragment.selectedIds.contains(id)
    }

    override fun setItemChecked(position: Int, checked: Boolean) {
        // A cerfa without a row id cannot be selected and leaves the title unchanged.
        val id = fragment.adapter.cerfas[position].id ?: return
        if (checked) {
            if (!fragment.selectedIds.contains(id)) fragment.selectedIds.add(id)
        } else {
            fragment.selectedIds.remove(id)
        }
        fragment.updateTitle()
    }
}
