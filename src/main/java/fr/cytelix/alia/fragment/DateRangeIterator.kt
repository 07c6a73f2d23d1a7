/*
 * Returns the current date, then advances by stepDays, until the date passes endDate; 1 to 3 March
 * gives three dates, a start after the end gives none.
 */
package fr.cytelix.alia.fragment

import java.time.LocalDate

class DateRangeIterator(start: LocalDate, private val endDate: LocalDate, private val stepDays: Long) : Iterator<LocalDate> {
    private var currentDate = start

    override fun hasNext(): Boolean {
        return !currentDate.isAfter(endDate)
    }

    override fun next(): LocalDate {
        return currentDate.also { currentDate = currentDate.plusDays(stepDays) }
    }
}
