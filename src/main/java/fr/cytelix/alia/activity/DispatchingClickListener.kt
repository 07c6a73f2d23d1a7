package fr.cytelix.alia.activity

import android.view.View
import fr.cytelix.solica.interventions.aled.TaskCompleter
import fr.cytelix.solica.interventions.aled.TicketsAdapter
import fr.cytelix.solica.model.AledTask

/**
 * A click listener whose behaviour is chosen by kind, with the objects that kind needs.
 * 20: a task row of the ticket list (target the AledTask, owner its TicketsAdapter) opens the task
 * screen to edit that task; the list refreshes from the screen's result.
 */
class DispatchingClickListener(private val kind: Int, private val target: Any?, private val owner: Any?) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            20 -> {
                val task = target as AledTask
                val adapter = owner as TicketsAdapter
                val completer = adapter.listener as? TaskCompleter ?: return
                completer.activity.resultLauncher.launch(task.rowId)
            }
        }
    }
}
