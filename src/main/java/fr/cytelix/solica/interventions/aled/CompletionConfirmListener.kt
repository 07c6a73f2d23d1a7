/*
 * Dialog button handler that applies a completion change through TaskCompleter and then passes the
 * same task to the supplied callback, so the caller can redraw its rows.
 */
package fr.cytelix.solica.interventions.aled

import android.content.DialogInterface
import fr.cytelix.solica.model.AledTask
import account.Company

class CompletionConfirmListener(private val handler: TaskCompleter, private val task: AledTask, private val completed: Boolean, private val userCompany: Company, private val completion: (AledTask) -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        handler.setTaskCompleted(task, completed, userCompany)
        completion(task)
    }
}
