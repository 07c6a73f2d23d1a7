/*
 * Week counterpart of MonthChangeListener: it ignores the week it receives and calls
 * onVisibleDatesChanged on the fragment.
 */
package fr.cytelix.alia.fragment

import com.kizitonwose.calendar.core.Week

class WeekChangeListener (private val fragment: WeekTimeTrackingFragment) : (Week) -> Unit {
    override fun invoke(p1: Week) {
        fragment.onVisibleDatesChanged()
    }
}
