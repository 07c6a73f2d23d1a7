package listeners

/** Listens for changes to the special requests and the interventions they belong to. */
interface InterventionListener {
    fun onRequestUpdated(requestId: Long)

    fun onInterventionUpdated(interventionId: String?)
}
