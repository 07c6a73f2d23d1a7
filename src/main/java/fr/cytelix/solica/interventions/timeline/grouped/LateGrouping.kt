/*
 * Puts only planned, dated interventions whose begin time has already passed into a single group.
 * Every other intervention, including a planned one with no beginAt, gets null and is dropped by
 * the loader.
 */
package fr.cytelix.solica.interventions.timeline.grouped

import android.content.Context
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import java.util.Calendar

class LateGrouping(
    val context: Context,
) : TimelineGrouper() {

    val comparator: Comparator<Any> = InterventionGroupedFragment.MasterFragment.defaultComparator

    override fun getLabel(): String = ""

    /**
     * Ignores its argument. The only possible group is always titled with the late label, and
     * getLabel is never used because no pair carries a null value.
     */
    override fun keyOf(value: Any): String = context.getString(R.string.interventionGroupBy_late)

    override fun createLookup(): Comparator<Any> = comparator
    
    override fun toGroup(intervention: Intervention): Pair<String?, Any?>? {
        return if(intervention.status == Intervention.Status.PLANNED && !intervention.isWithoutDate) {
            val beginAt = intervention.beginAt ?: return null
            val beginAtCalendar = Calendar.getInstance().also { it.time = beginAt }
            val now = Calendar.getInstance()
            val late = beginAtCalendar.before(now)
            if(late) {
                "true" to true
            } else null
        } else null
    }
}
