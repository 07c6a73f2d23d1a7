package listener

/** Told which intervention of a list the user picked (its idIntervention). */
fun interface EntitySelectionListener {
    fun onSelected(interventionId: String)
}
