/*
 * Empty marker interface; DayEntry keeps an instance of it as its entry.
 */
package fr.cytelix.alia.fragment;

public interface TrackingEntry {
}
