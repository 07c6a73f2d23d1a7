/*
 * Groups interventions by order reference, used as key, sort value and header. A null reference
 * gives a pair of nulls, which land in a last group under the no-order label.
 */
package fr.cytelix.solica.interventions.timeline.grouped

import android.content.Context
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention

class OrderGrouping(
    val context: Context,
) : TimelineGrouper() {

    val comparator: Comparator<Any> = InterventionGroupedFragment.MasterFragment.defaultComparator

    override fun getLabel(): String = context.getString(R.string.interventionGroupBy_noOrder)

    override fun keyOf(value: Any): String = value as String

    override fun createLookup(): Comparator<Any> = comparator
    
    override fun toGroup(intervention: Intervention): Pair<String?, Any?>? = intervention.orderRef.let { it to it }
}
