/*
 * Holds one date group for the list. The date, the children and their count are fixed when the
 * header is built, and only expanded can change.
 */
package fr.cytelix.solica.interventions.timeline.withdate

import fr.cytelix.solica.model.InterventionInfo
import java.util.Date

class DateGroupHeader(groupedInterventions: InterventionDate) {
    val date: Date? = groupedInterventions.date
    val items: List<InterventionInfo> = groupedInterventions.items
    val count: Int = items.size
    /**
     * Only groups without a date start expanded, which matches UpdateWithAction listing children
     * only for those groups.
     */
    var expanded: Boolean = groupedInterventions.withoutDate

}
