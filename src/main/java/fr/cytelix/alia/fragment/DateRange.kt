/*
 * Iterable over each LocalDate from startDate through endInclusive, both included, one day at a
 * time.
 */
package fr.cytelix.alia.fragment

import java.time.LocalDate

class DateRange(private val startDate: LocalDate, private val endInclusive: LocalDate) : Iterable<LocalDate> {
    private val step = 1L

    override fun iterator(): Iterator<LocalDate> {
        return DateRangeIterator(this.startDate, this.endInclusive, this.step)
    }
}
