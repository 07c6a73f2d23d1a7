/*
 * Ignores a null task; otherwise it stores the task at childPosition in the ticket's mutable task
 * list, refreshes that child row, then the group row when findGroupIndex returns an index.
 */
package fr.cytelix.solica.interventions.aled

import fr.cytelix.solica.model.AledTask

internal class TaskSelectedCallback(
        private val ticketInfo: TicketInfo,
        private val childPosition: Int,
        private val adapter: TicketsAdapter,
        private val groupPosition: Int
) : (AledTask?) -> Unit {
    override fun invoke(value: AledTask?) {
        value?.let { task ->
            ticketInfo.tasks[childPosition] = task

            adapter.notifyChildChanged(groupPosition, childPosition)

            adapter.findGroupIndex(groupPosition)?.let {
                adapter.notifyItemChanged(it)
            }
        }
    }
}
