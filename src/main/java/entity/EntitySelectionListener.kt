package entity

/**
 * Told which item of a list the user picked (a detector, a container, a britedex id ...).
 */
fun interface EntitySelectionListener {
    fun onItemSelected(item: Any)
}
