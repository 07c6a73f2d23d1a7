package events

/**
 * Told when a refresh of the intervention data (EventBus refreshListeners/refreshEvents channels)
 * has finished; success is false when it failed.
 */
interface RefreshListener {
    fun onRefreshFinished(success: Boolean)
}
