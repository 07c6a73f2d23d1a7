package app.britedex.list

/**
 * Implemented by the screen hosting a CerfasListFragment (its activity or parent fragment): told
 * when the list enters or leaves selection mode.
 */
interface FieldListener {
    fun onCheckableChanged(checkable: Boolean)
}
