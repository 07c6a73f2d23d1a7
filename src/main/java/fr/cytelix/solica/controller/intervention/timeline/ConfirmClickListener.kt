/*
 * Handles a button of a confirmation dialog for one intervention. With kind 0 it deletes the
 * intervention locally, posts TimelineActionConsumer(4) on the app event bus and updates the
 * fragment's timeline. With any other kind it opens directions to the intervention, passing false
 * as the last argument.
 */
package fr.cytelix.solica.controller.intervention.timeline

import fr.cytelix.solica.controller.intervention.timeline.TimelineActionConsumer
import android.content.DialogInterface
import events.AppEventHub
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.dao.InterventionDao

class ConfirmClickListener(
    val intervention: Intervention,
    val fragment: InterventionDetailFragment,
    /** 0=delete the intervention, otherwise=open directions. */
    val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The which argument is ignored, so every button this listener is set on triggers the same
        // action.
        if (kind == 0) {
            InterventionDao.deleteIntervention(fragment.requireContext(), intervention)
            AppEventHub.get().bus.post(TimelineActionConsumer(4))
            val timeline = fragment.timelineView
            // The refresh and the showDate call happen only while the fragment still has a
            // timeline view.
            if (timeline != null) {
                timeline.refresh()
                timeline.showDate(intervention.idIntervention)
            }
        } else {
            InterventionHelper.openDirections(
                intervention,
                fragment.requireContext(),
                fragment.binding.coordinatorLayout,
                false,
            )
        }
    }
}
