/*
 * Turns an intervention into an ItemConsumer that reports the intervention's id to the
 * InterventionObserver it receives. Kinds 0 to 6 report the id as selected, and every other kind
 * reports it as deselected.
 */
package fr.cytelix.solica.controller.intervention.timeline

import fr.cytelix.solica.model.Intervention
import fr.cytelix.utils.ItemConsumer
import observers.InterventionObserver

class InterventionIdNotifier(
    val intervention: Intervention,
    /** 0 to 6 call onIdSelected, any other value onIdDeselected. */
    val kind: Int,
) : ItemConsumer {

    override fun accept(item: Any?) {
        // The item must be an InterventionObserver; any other value, null included, makes this
        // cast throw.
        val idRegistry = item as InterventionObserver
        when (kind) {
            0 -> idRegistry.onIdSelected(intervention.idIntervention)
            1 -> idRegistry.onIdSelected(intervention.idIntervention)
            2 -> idRegistry.onIdSelected(intervention.idIntervention)
            3 -> idRegistry.onIdSelected(intervention.idIntervention)
            4 -> idRegistry.onIdSelected(intervention.idIntervention)
            5 -> idRegistry.onIdSelected(intervention.idIntervention)
            6 -> idRegistry.onIdSelected(intervention.idIntervention)
            7 -> idRegistry.onIdDeselected(intervention.idIntervention)
            else -> idRegistry.onIdDeselected(intervention.idIntervention)
        }
    }
}
