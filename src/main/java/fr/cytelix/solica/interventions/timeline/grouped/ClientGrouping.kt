/*
 * Groups interventions by billing entity label, which serves as key, sort value and header. A null
 * label gives a pair of nulls, so those interventions form a last group headed by the no-client
 * label.
 */
package fr.cytelix.solica.interventions.timeline.grouped

import android.content.Context
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention

class ClientGrouping(
    val context: Context,
) : TimelineGrouper() {

    val comparator: Comparator<Any> = InterventionGroupedFragment.MasterFragment.defaultComparator

    override fun getLabel(): String = context.getString(R.string.interventionGroupBy_noClient)

    override fun keyOf(value: Any): String = value as String

    override fun createLookup(): Comparator<Any> = comparator
    
    override fun toGroup(intervention: Intervention): Pair<String?, Any?>? = intervention.billingEntityLabel.let { it to it }
}
