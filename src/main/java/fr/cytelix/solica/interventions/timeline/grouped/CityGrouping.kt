/*
 * Groups interventions by shipping city, using the city text as key, sort value and header. A null
 * city gives a pair of nulls, so those interventions form a last group headed by the no-city
 * label.
 */
package fr.cytelix.solica.interventions.timeline.grouped

import android.content.Context
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention

class CityGrouping(
    val context: Context,
) : TimelineGrouper() {

    val comparator: Comparator<Any> = InterventionGroupedFragment.MasterFragment.defaultComparator

    override fun getLabel(): String = context.getString(R.string.interventionGroupBy_noCity)

    override fun keyOf(value: Any): String = value as String

    override fun createLookup(): Comparator<Any> = comparator
    
    override fun toGroup(intervention: Intervention): Pair<String?, Any?>? = intervention.shippingEntityAddressCity.let { it to it }
}
