/*
 * Groups interventions by the label of the type Type.forIntervention finds for them. If no type is
 * found, or its label is null, the pair is null to null, and the intervention falls into the last
 * group under the no-type label.
 */
package fr.cytelix.solica.interventions.timeline.grouped

import android.content.Context
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.Type

class TypeGrouping(
    val context: Context,
) : TimelineGrouper() {
    val comparator: Comparator<Any> = InterventionGroupedFragment.MasterFragment.defaultComparator

    override fun getLabel(): String = context.getString(R.string.interventionGroupBy_noType)

    override fun keyOf(value: Any): String = value as String

    override fun createLookup(): Comparator<Any> = comparator

    override fun toGroup(intervention: Intervention): Pair<String?, Any?>? = Type.forIntervention(intervention)?.label.let { it to it }
}
