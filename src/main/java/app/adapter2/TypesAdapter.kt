package app.adapter2

import androidx.recyclerview.widget.RecyclerView

/**
 * A prefetch entry as SortComparator kind 2 orders it: entries with a RecyclerView first,
 * immediate ones first, then higher priority, then smaller distance.
 */
open class TypesAdapter(
    var recyclerView: RecyclerView? = null,
    var immediate: Boolean = false,
    var priority: Int = 0,
    var distance: Int = 0
)
