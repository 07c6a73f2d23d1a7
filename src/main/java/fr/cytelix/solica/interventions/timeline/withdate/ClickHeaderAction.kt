/*
 * Toggles the header whose date equals the given one. It flips the header's expanded flag, adds or
 * removes the header's children in a copy of the adapter's item list, and puts that copy on the
 * adapter at once. It then returns a MoveRunnable built from the header's position, together with
 * the header itself.
 */
package fr.cytelix.solica.interventions.timeline.withdate

import java.util.Date

internal class ClickHeaderAction(
    private val adapter: InterventionsWithDateAdapter,
    private val date: Date?,
){

    operator fun invoke(): Pair<MoveRunnable, DateGroupHeader>? {
        val currentList = adapter.items
        // A null target date never matches any header, so the call then returns null.
        val index = currentList.indexOfFirst { item ->
            (item is DateGroupHeader) && (item.date != null && item.date == date)
        }

        if (index < 0) return null

        val headerItem = currentList.getOrNull(index) as? DateGroupHeader
        if (headerItem != null) {
            headerItem.expanded = !headerItem.expanded
            val moveRunnable: MoveRunnable
            if (headerItem.expanded) {
                val newList = currentList.toMutableList()
                newList.addAll(index + 1, headerItem.items)
                // immediately update adapter items reference to new list
                adapter.items = newList
                moveRunnable = MoveRunnable(adapter, index, headerItem, 0)
            } else {
                val newList = currentList.toMutableList()
                // Children sit right after their header. With the header at 2 and count 3, they
                // fill 3 to 5 and are removed as 5, 4, 3, so indices not yet visited stay valid.
                val startByte = index + 1
                val endByte = index + headerItem.count
                // remove children
                for (i in endByte downTo startByte) {
                    newList.removeAt(i)
                }
                // update adapter items
                adapter.items = newList
                moveRunnable = MoveRunnable(adapter, index, headerItem, 1)
            }
            return moveRunnable to headerItem
        }
        return null
    }

}
