/*
 * Handles clicks on the intervention detail screen by case index: case 0 asks for confirmation
 * before assigning the intervention, and any other case opens the app settings.
 */
package fr.cytelix.solica.interventions.solibox

import android.content.DialogInterface
import android.view.View
import dialogs.AlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.basemodule.controller.entity.DialogDismissListener
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.Tools

internal class InterventionClickListener(
    private val fragment: SoliboxInterventionDetailFragment,
    private val caseIndex: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseIndex) {
            // The floating button is disabled before the dialog opens, so repeated taps cannot
            // stack dialogs.
            0 -> {
                (fragment.binding.fab as FloatingActionButton).isEnabled = false
                val dialogBuilder = AlertDialogBuilder(
                    fragment.requireContext(),
                    0
                )
                dialogBuilder.setTitle(R.string.intervention_detail_assignation_title)
                dialogBuilder.setMessage(R.string.intervention_detail_assignation_message)
                // Confirming is handled by a DialogClickListener that holds the fragment; the
                // cancel button has no listener and only closes the dialog.
                dialogBuilder.setPositiveButton(
                    R.string.intervention_detail_assignation_assign,
                    DialogClickListener(
                        19,
                        fragment
                    )
                )
                dialogBuilder.setNegativeButton(R.string.cancel, null as DialogInterface.OnClickListener?)
                // Dismissal is handled by a DialogDismissListener that holds the fragment,
                // whichever way the dialog closes; nothing in this method re-enables the button.
                dialogBuilder.setOnDismissListener(
                    DialogDismissListener(
                        10,
                        fragment
                    )
                )
                dialogBuilder.show()
            }
            else -> Tools.openAppSettings(fragment.requireContext())
        }
    }
}
