/*
 * Bundles a tracking entry, an active flag and a LocalDate, all final and set once by the
 * constructor.
 */
package fr.cytelix.alia.fragment;

import java.time.LocalDate;

public final class DayEntry {
    public final boolean active;
    public final LocalDate date;
    public final TrackingEntry entry;

    public DayEntry(TrackingEntry entry, boolean active, LocalDate date) {
        this.entry = entry;
        this.active = active;
        this.date = date;
    }
}
