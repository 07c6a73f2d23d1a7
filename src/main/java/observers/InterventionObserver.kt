package observers

/**
 * Registered on EventBus.dispatcher: told the id of an intervention whose state the detail screen
 * has just changed (finished, finished with problems, refused ...), or that it no longer concerns
 * it.
 */
interface InterventionObserver {
    fun onIdSelected(interventionId: String)

    fun onIdDeselected(interventionId: String)
}
