package app.adapter2

/** An adapter entry ordered by its rank (SortComparator kind 1: lower rank first). */
open class AdapterItem(var rank: Int = 0)
