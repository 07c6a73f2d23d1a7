package app.filter

/** A list screen filtered by the text typed in its search field (MultiCallback kind 1). */
interface FilterTextListener {
    /** Shows the items matching [text]; null or empty shows them all. */
    fun applyFilter(text: String?)
}
