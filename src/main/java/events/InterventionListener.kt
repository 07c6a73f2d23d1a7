package events

/** Listens, through the event bus, for changes to the interventions. */
interface InterventionListener {
    fun onInterventionUpdated(localID: String)

    fun onInterventionDeleted(localID: String)

    /** All interventions may have changed; [all] false means only part of them. */
    fun onAllInterventionsUpdated(all: Boolean)

    fun onMessage(localID: String, error: String)
}
