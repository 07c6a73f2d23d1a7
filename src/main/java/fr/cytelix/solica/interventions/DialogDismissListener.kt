package fr.cytelix.solica.interventions

import android.content.DialogInterface

/**
 * Runs when a dialog of the intervention screens closes, however it closes; [kind] says which.
 * 0: the progress dialog of CreateInterventionActivity: the screen forgets it and stops listening
 * for the result it was waiting for.
 */
class DialogDismissListener(private val kind: Int, private val target: Any?) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                val activity = target as CreateInterventionActivity
                activity.dialog = null
                activity.unregisterListener()
            }
        }
    }
}
