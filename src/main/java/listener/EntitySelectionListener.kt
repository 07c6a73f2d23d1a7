package listener

/** Told which intervention of a list the user picked (its idIntervention). */
interface EntitySelectionListener {
    fun onSelected(interventionId: String)
}
