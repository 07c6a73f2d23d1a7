/*
 * Reacts to events from the detail screen of the given SoliboxInterventionDetailFragment. When a
 * phone is picked, the number goes into the fragment's pendingMessage and the call permission is
 * requested. The permission result is later handled through the fragment's permissionLauncher
 * callback.
 */
package fr.cytelix.solica.interventions.solibox

import android.Manifest
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.mlkit_vision_barcode.M3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailFragment
import fr.cytelix.solica.model.InterventionInfo

class DetailsListener(val fragment: SoliboxInterventionDetailFragment) : M3_2() {

    /**
     * Ignores the intervention argument and passes only the fragment's coordinator layout and the
     * closed-intervention description string to t0_2.w.
     */
    override fun b(intervention: InterventionInfo) {
        t0_2.w(fragment.viewBinding.coordinatorLayout as CoordinatorLayout, fragment.getString(R.string.intervention_closed_desc))
    }

    /**
     * selectPhone receives the whole array, and the lambda runs only once a number has been
     * chosen.
     */
    override fun c(phones: Array<String>) {
        InterventionDetailFragment.selectPhone(fragment.requireContext(), phones) { phone ->
            // Keep the chosen number until the call permission is answered
            fragment.pendingMessage = phone
            // The number must be stored before launching, because the permission result handler
            // reads pendingMessage to know what to dial.
            fragment.permissionLauncher.launch(Manifest.permission.CALL_PHONE)
        }
    }

    /**
     * Always returns false, whatever intervention is passed.
     */
    override fun a(intervention: InterventionInfo): Boolean {
        return false
    }

}
