/*
 * Pairs a start and an end LocalDateTime in final fields; nothing checks that start precedes end.
 */
package fr.cytelix.alia.adapter;

import java.time.LocalDateTime;

public final class DateRange {
    public final LocalDateTime end;
    public final LocalDateTime start;

    public DateRange(LocalDateTime start, LocalDateTime end) {
        this.start = start;
        this.end = end;
    }
}
