/*
 * Handles a menu click for one of two fragments, chosen by the kind given at construction. Kind 0
 * starts intervention creation for the equipment on screen; any other kind asks for confirmation
 * before cancelling an intervention.
 */
package app.equipment2

import android.content.Intent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.badge.SqlMigration
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.intervention.timeline.ConfirmClickListener
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailFragment
import fr.cytelix.solica.interventions.CreateInterventionActivity
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.User

/**
 * payload is cast to User for kind 0 and to Intervention otherwise, so callers must pair kind,
 * target and payload to match.
 */
class MenuClickListener(private val target: Fragment, private val payload: SqlMigration?, private val kind: Int) :
    MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                (target as EquipmentDetailFragment).apply {
                    val user = payload as User?
                    if (user != null) {
                        // Runs only with a non-null user. It opens the OnCall view for the detail
                        // fragment's equipment, which must be non-null here.
                        val intent = Intent(requireContext(), CreateInterventionActivity::class.java)
                        intent.putExtra("defaultView", "OnCall")
                        intent.putExtra("equipmentId", equipment!!.id)
                        startActivity(intent)
                    }
                }
            }
            else -> {
                val fragment = target as InterventionDetailFragment
                val intervention = payload as Intervention?
                val builder = MaterialAlertDialogBuilder(
                    fragment.requireContext(),
                    R.style.ThemeOverlay_AppTheme_MaterialAlertDialog_Danger
                )
                builder.setTitle(R.string.cancel_intervention_dialog_title)
                builder.setMessage(R.string.confirm_cancel_intervention_message)
                // Without an intervention, the confirm button has no listener and only dismisses
                // the dialog.
                builder.setPositiveButton(R.string.dialog_confirm_button, intervention?.let { ConfirmClickListener(it, fragment, 0) })
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
        }
        // The click is always reported as handled, even when nothing was started.
        return true
    }
}
