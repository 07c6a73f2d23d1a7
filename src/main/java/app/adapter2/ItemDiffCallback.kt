/*
 * Tells DiffUtil how state.oldList and state.newList differ. It picks the item type from the
 * position of the listener's target. At position 0, items are Absence rows: they are matched by
 * rowId and their contents compared by updatedAt. At any other position, items are ClipArt: they
 * are matched by clipArtId and compared by fileId. A null entry matches only another null.
 */
package app.adapter2

import androidx.recyclerview.widget.DiffUtil
import fr.cytelix.alia.fragment.PositionItem
import fr.cytelix.alia.model.Absence
import fr.cytelix.solica.model.ClipArt

/**
 * Diff between two lists of the adapter
 */
class ItemDiffCallback(val state: DiffState) : DiffUtil.Callback() {
    /**
     * Recomputed on every call from state.listener. The listener must be a FieldListener whose
     * actions.target is a PositionItem, or the casts throw.
     */
    private val position: Int
        get() {
            val o = state.listener
            return ((o as FieldListener).actions.target as PositionItem).position
        }

    override fun getOldListSize(): Int {
        return state.oldList.size
    }

    override fun getNewListSize(): Int {
        return state.newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val o1 = state.oldList[oldItemPosition]
        val o2 = state.newList[newItemPosition]
        return if (o1 != null && o2 != null) {
            when (position) {
                0 -> (o1 as Absence).rowId == (o2 as Absence).rowId
                else -> (o1 as ClipArt).clipArtId == (o2 as ClipArt).clipArtId
            }
        } else (o1 == null && o2 == null)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val o1 = state.oldList[oldItemPosition]
        val o2 = state.newList[newItemPosition]
        if (o1 != null && o2 != null) {
            return when (position) {
                0 -> (o1 as Absence).updatedAt == (o2 as Absence).updatedAt
                else -> (o1 as ClipArt).fileId == (o2 as ClipArt).fileId
            }
        }
        // Reached when exactly one side is null. DiffUtil asks for contents only after
        // areItemsTheSame returned true, which never holds for such a pair.
        if (o1 != null || o2 != null) {
            throw AssertionError()
        }
        return true
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) {
        val o1 = state.oldList[oldItemPosition]
        val o2 = state.newList[newItemPosition]
        if (o1 == null || o2 == null) {
            throw AssertionError()
        }
    }
}
