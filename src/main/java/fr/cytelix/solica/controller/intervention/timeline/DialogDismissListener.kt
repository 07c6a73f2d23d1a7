package fr.cytelix.solica.controller.intervention.timeline

import android.content.DialogInterface

/**
 * Gives the controls back once a confirmation dialog of the intervention detail is gone (they are
 * disabled while it shows): [code] 2 is the pause/resume dialog, 4 the end-of-return-travel one.
 */
class DialogDismissListener(
    private val fragment: InterventionDetailFragment,
    private val code: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (fragment.view == null) return
        val binding = fragment.binding
        when (code) {
            2 -> binding.materialRippleLayoutItineraryInProgress.setEnabled(true)
            else -> binding.materialRippleLayoutReturnItineraryInProgress.setEnabled(true)
        }
        binding.floatingActionButton.setEnabled(true)
    }
}
