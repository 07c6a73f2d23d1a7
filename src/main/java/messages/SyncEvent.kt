package messages

import events.InterventionListener
import events.RefreshListener
import fr.cytelix.solica.interventions.process.components.drawing.ClipArtFragment
import fr.cytelix.utils.ItemConsumer

/**
 * The end of a download posted on the event bus by the sync workers, told apart by its kind:
 * - 16: the clip arts were downloaded, a ClipArtFragment lists them again;
 * - 17, 18: the interventions were downloaded, RefreshListener.onRefreshFinished(true) (17) and
 *   InterventionListener.onAllInterventionsUpdated(true) (18: the lists and the detail load them again);
 * - 19, 20: the intervention download failed, RefreshListener.onRefreshFinished(false).
 * A listener of another type makes the cast fail and the channel passes it over.
 */
class SyncEvent(val kind: Int) : ItemConsumer {

    override fun accept(item: Any?) {
        when (kind) {
            16 -> (item as ClipArtFragment).loadClipArts()
            17 -> (item as RefreshListener).onRefreshFinished(true)
            18 -> (item as InterventionListener).onAllInterventionsUpdated(true)
            else -> (item as RefreshListener).onRefreshFinished(false)
        }
    }
}
