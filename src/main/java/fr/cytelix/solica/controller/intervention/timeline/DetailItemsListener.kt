/*
 * Forwards callbacks from the intervention detail items to the fragment. A directions request
 * opens directions with true as the last argument. A list of phone numbers opens the phone picker,
 * which hands the chosen number to the fragment's onClickPhones callback.
 */
package fr.cytelix.solica.controller.intervention.timeline

import com.google.android.gms.internal.mlkit_vision_barcode.M3_2
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.InterventionInfo

/**
 * Handles the directions and phone-number callbacks of the intervention detail items.
 */
class DetailItemsListener(
    val fragment: InterventionDetailFragment,
) : M3_2() {

    override fun b(intervention: InterventionInfo) {
        InterventionHelper.openDirections(
            intervention,
            fragment.requireContext(),
            fragment.binding.coordinatorLayout,
            true,
        )
    }

    override fun c(phoneNumbers: Array<String>) {
        InterventionDetailHelper.showPhonePicker(
            fragment.requireContext(),
            phoneNumbers,
            InterventionDetailFragment.onClickPhones(fragment),
        )
    }
}
