package fr.cytelix.solica.controller.intervention.timeline

import android.content.DialogInterface

class DismissListener(
    val fragment: InterventionDetailFragment,
    /** Selects which views are re-enabled, or disabled for other values than 0 to 3. */
    val kind: Int,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        // Kinds 0 to 3 re-enable views, and kind 2 re-enables two of them.
        when (kind) {
            0 -> fragment.binding.floatingActionButtonItinerary.isEnabled = true
            1 -> fragment.binding.floatingActionButton.isEnabled = true
            2 -> {
                fragment.binding.materialRippleLayoutItineraryInProgress.isEnabled = true
                fragment.binding.floatingActionButton.isEnabled = true
            }
            3 -> fragment.binding.floatingActionButtonSoliboxUnassign.isEnabled = true
            else -> {
                // Any other kind (the end-of-return-travel dialog) re-enables the main fab and
                // the return itinerary banner it disabled.
                fragment.binding.floatingActionButton.isEnabled = true
                fragment.binding.materialRippleLayoutReturnItineraryInProgress.isEnabled = true
            }
        }
    }
}
