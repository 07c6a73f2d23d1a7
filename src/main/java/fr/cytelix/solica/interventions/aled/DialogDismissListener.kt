package fr.cytelix.solica.interventions.aled

import android.content.DialogInterface

/**
 * Runs when a dialog of the ticket list closes, however it closes; [kind] says which dialog.
 * 1: the "uncheck a completed task" confirmation ([target] is the row's completion callback). The
 * positive button saves and redraws the row itself, and a dismissal leaves the stored task
 * unchanged, so there is no row to update here.
 */
class DialogDismissListener(private val kind: Int, private val target: Any?) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            1 -> Unit
        }
    }
}
