package app.callbacks2

import app.ui.RecordCardBinder
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.model.deleteCompletedInterventions
import fr.cytelix.solica.settings.ChoiceListener
import fr.cytelix.solica.settings.InterventionSettingsFragment

/**
 * Host of a ChoiceDialogPreference: receives the choice once the user confirmed it in the dialog.
 * [owner] is the InterventionSettingsFragment (the preference reaches its dialogs through it),
 * [values] the stored values in spinner order.
 * - 0: what to do with completed interventions: stores the value as InterventionCompletedBehavior
 *   and applies it at once (completed interventions beyond what is to be kept are deleted).
 */
class AttachmentCallback(
    @JvmField val owner: Any,
    @JvmField val values: Array<String>,
    @JvmField val kind: Int
) : ChoiceListener {

    override fun onChoiceSelected(host2: RecordCardBinder?, selectedIndex: Int) {
        when (kind) {
            0 -> {
                val context = (owner as InterventionSettingsFragment).requireContext()
                Z3_2.j(context, BaseTools.Pref.InterventionCompletedBehavior, values[selectedIndex])
                deleteCompletedInterventions(context, false)
            }
        }
    }
}
