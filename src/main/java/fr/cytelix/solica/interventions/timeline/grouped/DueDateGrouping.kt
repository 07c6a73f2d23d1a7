/*
 * Groups interventions by the calendar day of their due date. The key is the date formatted as
 * yyyy-MM-dd, so different times on one day share a group. The value kept is the Date itself,
 * sorted chronologically and titled through formatRelativeDate.
 */
package fr.cytelix.solica.interventions.timeline.grouped

import android.content.Context
import app.util.formatRelativeDate
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DueDateGrouping(
    val context: Context,
) : TimelineGrouper() {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    val comparator: Comparator<Any> = Comparator { first, second -> (first as Date).compareTo(second as Date) }

    override fun getLabel(): String = context.getString(R.string.interventionGroupBy_noDueDate)

    override fun keyOf(value: Any): String = formatRelativeDate(context, value as Date)

    override fun createLookup(): Comparator<Any> = comparator

    /**
     * A missing due date gives null to null, so those interventions are grouped last under the
     * no-due-date label.
     */
    override fun toGroup(intervention: Intervention): Pair<String?, Any?>? = intervention.dueDate.let { it?.let { dateFormat.format(it) } to it }
}
