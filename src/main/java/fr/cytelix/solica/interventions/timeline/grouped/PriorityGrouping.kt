/*
 * Groups interventions by priority. The priority's key string keys the group, and the enum value
 * drives both the header text and the ascending sort by declaration order. Interventions with no
 * priority, or whose key fromKey maps to null, are dropped.
 */
package fr.cytelix.solica.interventions.timeline.grouped

import android.content.Context
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.InterventionPriority
import fr.cytelix.solica.model.Intervention

class PriorityGrouping(
    val context: Context,
) : TimelineGrouper() {

    val comparator: Comparator<Any> = Comparator { first, second ->
        (first as InterventionPriority).compareTo(second as InterventionPriority)
    }

    override fun getLabel(): String = ""

    /**
     * Header text follows the ordinal: 0 is critical, 1 urgent, 2 important and 3 normal. Any
     * later ordinal throws, so a new enum entry needs its own branch here.
     */
    override fun keyOf(value: Any): String {
        val priority = value as InterventionPriority
        return when(priority.ordinal) {
            0 -> context.getString(R.string.priority_critical)
            1 -> context.getString(R.string.priority_urgent)
            2 -> context.getString(R.string.priority_important)
            3 -> context.getString(R.string.priority_normal)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun createLookup(): Comparator<Any> = comparator

    override fun toGroup(intervention: Intervention): Pair<String?, Any?>? {
        return (intervention.priority?.let(InterventionPriority::fromKey) ?: return null)
            .let { it.key to it }
    }
}
