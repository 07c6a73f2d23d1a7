/*
 * Ignores the month it receives and calls onVisibleDatesChanged on the week tracking fragment.
 */
package fr.cytelix.alia.fragment

import com.kizitonwose.calendar.core.CalendarMonth

class MonthChangeListener(private val fragment: WeekTimeTrackingFragment) : (CalendarMonth) -> Unit {
    override fun invoke(p1: CalendarMonth) {
        fragment.onVisibleDatesChanged()
    }
}
