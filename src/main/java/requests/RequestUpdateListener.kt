/*
 * InterventionListener that refreshes its hosting screen when a change notification concerns what
 * that screen shows. Each branch casts the host according to type, so a host that does not match
 * its type throws ClassCastException when a matching event arrives.
 */
package requests

import app.ui.ListenerHost
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestActivity
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestsActivity
import listeners.InterventionListener

// Type 0 serves SpecialRequestActivity, any other type SpecialRequestsActivity
class RequestUpdateListener(val activity: ListenerHost, val type: Int) : InterventionListener {

    override fun onRequestUpdated(requestId: Long) {
        when (type) {
            0 -> {
                val specialRequestActivity = activity as SpecialRequestActivity
                // Only an update to the request this screen displays leads to recreate(), which
                // rebuilds the activity.
                if (requestId == specialRequestActivity.requestId) {
                    activity.recreate()
                }
            }
        }
    }

    override fun onInterventionUpdated(interventionId: String?) {
        when (type) {
            0 -> {
            }
            else -> {
                // A null id cannot match, so it is skipped before the cast.
                if (interventionId != null) {
                    val d = activity as SpecialRequestsActivity
                    if (interventionId == d.interventionId) {
                        activity.refreshRequests()
                    }
                }
            }
        }
    }
}
