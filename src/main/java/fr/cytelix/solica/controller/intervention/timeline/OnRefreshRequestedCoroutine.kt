@file:JvmName("OnRefreshRequestedCoroutine")

package fr.cytelix.solica.controller.intervention.timeline

suspend fun InterventionDetailFragment.onRefreshRequestedCoroutine() {
    try {
        refreshInterventionWithModal()
    } catch (ignored: Exception) {
        // On annule l'actualisation de la timeline si la mise à jour de l'intervention a échoué
        return
    }

    // Reached only when the intervention refresh succeeded.
    try {
        // A null title throws here and the catch also skips refreshTimeline.
        timelineView?.showTitle(interventionId!!)
        reloadIntervention()
    } catch (ignored: Exception) {
    }
}
