/*
 * Function object that passes each date it receives straight to setSelectedDate on the wrapped
 * fragment.
 */
package fr.cytelix.alia.fragment

import java.time.LocalDate

class SetSelectedDateRef1(private val receiver: WeekTimeTrackingFragment) : (LocalDate) -> Unit {
    override fun invoke(p1: LocalDate) {
        receiver.setSelectedDate(p1)
    }
}
