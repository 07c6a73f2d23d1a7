package widget

/** An item ordered by its position (SortComparator kind 3). */
open class PositionedItem(var position: Int = 0)
