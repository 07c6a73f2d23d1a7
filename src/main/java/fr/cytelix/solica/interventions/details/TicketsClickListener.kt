/*
 * Starts TicketsActivity on click, passing the order id and the intervention's idIntervention as
 * extras. No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity.
 */
package fr.cytelix.solica.interventions.details

import android.content.Context
import android.content.Intent
import android.view.View
import fr.cytelix.solica.interventions.aled.TicketsActivity
import fr.cytelix.solica.model.Intervention
import listener.BaseClickListener

class TicketsClickListener(
    private val context: Context,
    private val orderId: String,
    private val intervention: Intervention
) : BaseClickListener() {

    override fun onClicked(view: View) {
        with(context) {
            startActivity(Intent(this, TicketsActivity::class.java).apply {
                putExtra("orderId", orderId)
                // The intervention is sent by idIntervention, the same id that
                // SpecialRequestsActivity receives.
                putExtra("interventionId", intervention.idIntervention)
            })
        }
    }
}
