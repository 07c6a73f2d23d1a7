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
            0 -> fragment.binding.fabFourth.isEnabled = true
            1 -> fragment.binding.fabFifth.isEnabled = true
            2 -> {
                fragment.binding.layoutDetailFirst.isEnabled = true
                fragment.binding.fabFifth.isEnabled = true
            }
            3 -> fragment.binding.fabSixth.isEnabled = true
            else -> {
                // Any other kind disables fabFifth and layoutDetailSecond instead of enabling
                // them.
                fragment.binding.fabFifth.isEnabled = false
                fragment.binding.layoutDetailSecond.isEnabled = false
            }
        }
    }
}
