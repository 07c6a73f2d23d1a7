/*
 * When a refresh ends unsuccessfully, calls t0_2.t with the owning list fragment's root layout and
 * fixed arguments; a successful refresh does nothing.
 */
package fr.cytelix.solica.controller.intervention.timeline

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import events.RefreshListener

/**
 * Callback for intervention data request
 */
class FilterCallback(val owner: InterventionListFragment) : RefreshListener {

    override fun onRefreshFinished(success: Boolean) {
        if(success == false) {
            t0_2.t(owner.rootLayout, 2131821986, 0)
        }
    }
}
