/*
 * After a refresh, logs to AnalyticsTracker and then either calls t0_2.t with the detail
 * fragment's root view on failure, or reloads the fragment's intervention on success.
 */
package fr.cytelix.solica.controller.intervention.timeline

import app.badge.AnalyticsTracker
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import events.RefreshListener

/**
 * Callback for intervention update request
 */
class RefreshCallback(val fragment: InterventionDetailFragment) : RefreshListener {

    override fun onRefreshFinished(success: Boolean) {
        AnalyticsTracker.logMessage("all type update success")
        if(success == false) {
            t0_2.t(fragment.binding.root, 2131821210, -1)
        } else
            fragment.reloadIntervention()
    }
}
