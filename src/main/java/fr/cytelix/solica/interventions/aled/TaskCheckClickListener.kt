/*
 * Toggles a task's completed flag when its checkbox is clicked. The stored task is reloaded by row
 * id. Turning a completed task back to not completed first shows a confirmation dialog, whose
 * positive button hands the change to CompletionConfirmListener. Every other case is written at
 * once through TaskCompleter.setTaskCompleted. Either way the completion callback puts the
 * reloaded task into the ticket's task list and refreshes the child row and its ticket row.
 */
package fr.cytelix.solica.interventions.aled

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.view.View
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.utils.jobs.JobApplication

class TaskCheckClickListener(private val task: AledTask, private val adapter: TicketsAdapter, private val ticketInfo: TicketInfo, private val childPosition: Int, private val groupPosition: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val rowId = task.rowId
        if (rowId != null) {
            adapter.listener?.let { listener ->
                val report = !task.completed
                val completion: (AledTask) -> Unit = { updated ->
                    ticketInfo.tasks[childPosition] = updated
                    adapter.notifyChildChanged(groupPosition, childPosition)
                    // The ticket's row counts its done tasks.
                    adapter.findGroupIndex(groupPosition)?.let(adapter::notifyItemChanged)
                }
                val handler = listener as TaskCompleter

                // Nothing happens if the row is gone from the store or no current user company is
                // known.
                AledTaskDao.getById(rowId)?.let { item ->
                    JobApplication.currentUser?.company?.let { c ->
                        // Unchecking a completed task asks for confirmation first.
                        if (item.completed && !report) {
                            MaterialAlertDialogBuilder(handler.activity, 0).apply {
                                setTitle(2131820618)
                                setMessage(2131820617)
                                setPositiveButton(2131822039, CompletionConfirmListener(handler, item, report, c, completion))
                                setNegativeButton(2131820833, DialogClickListener(11, completion))
                                setOnDismissListener(DialogDismissListener(1, completion))
                            } .show()
                        } else {
                            handler.setTaskCompleted(item, report, c)
                            // completion stores item into ticketInfo.tasks and redraws that child
                            // and its ticket's row.
                            completion(item)
                        }
                    }
                }
            }
        }
    }
}
