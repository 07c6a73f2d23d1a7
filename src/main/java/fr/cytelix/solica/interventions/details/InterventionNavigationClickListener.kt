/*
 * Opens one of two screens for an intervention on click. Kind 0 starts EquipmentsActivity with the
 * intervention's interventionId and equipment ids from InterventionHelper. Any other kind starts
 * SpecialRequestsActivity with idIntervention and a "read" flag from
 * InterventionHelper.isFinished. No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be
 * an Activity.
 */
package fr.cytelix.solica.interventions.details

import android.content.Context
import android.content.Intent
import android.view.View
import fr.cytelix.loka.controller.EquipmentsActivity
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestsActivity
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper

/**
 * Listener that starts [EquipmentsActivity] or [SpecialRequestsActivity] for an intervention
 */
class InterventionNavigationClickListener(
    private val context: Context,
    private val intervention: Intervention,
    private val kind: Int
    ) : View.OnClickListener {

    override fun onClick(view: View) {
        when(kind) {
            0 -> {
                // Start EquipmentActivity
                val intent = Intent(context, EquipmentsActivity::class.java).apply {
                    putExtra("interventionId", intervention.interventionId)
                    // The equipment ids are computed at click time, so they reflect the
                    // intervention's state when the click happens.
                    putExtra("equipmentIds", InterventionHelper.getEquipmentIds(intervention))
                }
                context.startActivity(intent)
            }else -> {
            // Start SpecialRequestsActivity
            val intent = Intent(context, SpecialRequestsActivity::class.java).apply {
                putExtra("interventionId", intervention.idIntervention)
                // The finished state of the intervention is passed under the "read" key.
                putExtra("read", InterventionHelper.isFinished(intervention))
            }
            context.startActivity(intent)
            }
        }
    }
}
