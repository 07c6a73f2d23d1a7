/*
 * Passes each received date unchanged to setSelectedDate, exactly as SetSelectedDateRef1 does.
 */
package fr.cytelix.alia.fragment

import java.time.LocalDate

class SetSelectedDateRef2 (private val receiver: WeekTimeTrackingFragment) : (LocalDate) -> Unit {
    override fun invoke(p1: LocalDate) {
            receiver.setSelectedDate(p1)
    }
}
