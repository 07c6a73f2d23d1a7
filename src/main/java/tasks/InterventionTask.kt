package tasks

import events.EventBus
import fr.cytelix.solica.controller.intervention.timeline.InterventionIdNotifier
import fr.cytelix.solica.model.Intervention

/**
 * Work on one intervention handed to the main thread, told apart by [kind]; [owner] is who posted
 * it.
 * - 24 (CompletedInterventionWorker, after a forced completion was saved): posts the completed
 *   intervention on the event bus, as FinishInterventionWorker does after its own completion.
 */
class InterventionTask(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val intervention: Intervention
) : Runnable {

    override fun run() {
        when (kind) {
            24 -> EventBus.getInstance().bus.post(InterventionIdNotifier(intervention, 5))
        }
    }
}
