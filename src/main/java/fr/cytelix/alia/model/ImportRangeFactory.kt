package fr.cytelix.alia.model

import java.time.LocalDateTime
import ranges.TimeRange

// Builds a sub-range between the given times, keeping the parent range's payload.
internal object ImportRangeFactory : (LocalDateTime, LocalDateTime, TimeRange) -> TimeRange {
    /**
     * No check that s and e lie inside the parent range or that s precedes e.
     */
    override fun invoke(s: LocalDateTime, e: LocalDateTime, parentRange: TimeRange): TimeRange {
        return TimeRange(s, e, parentRange.payload)
    }
}
