/*
 * Rebuilds the adapter's flat list from the new groups and returns the DiffUtil result between the
 * old list and the new one, for the caller to dispatch.
 */
package fr.cytelix.solica.interventions.timeline.withdate

import androidx.recyclerview.widget.DiffUtil

internal class UpdateWithAction(
    private val adapter: InterventionsWithDateAdapter,
    private val newGroupedInterventions: List<InterventionDate>,
) {

    operator fun invoke(): DiffUtil.DiffResult? {
        val oldItems = adapter.items

        val newItems = mutableListOf<Any>()
        for (group in newGroupedInterventions) {
            newItems.add(DateGroupHeader(group))
            // Children follow a header only for groups without a date, whose headers start
            // expanded.
            if (group.withoutDate) {
                newItems.addAll(group.items)
            }
        }

        val diff = DiffUtil.calculateDiff(
            InterventionsDiffCallback(
                oldItems,
                newItems,
            )
        )
        // The items are replaced only after the diff has been computed from the old list captured
        // above.
        adapter.items = newItems

        return diff
    }

}
