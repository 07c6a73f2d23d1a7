/*
 * Marker interface with no methods. VideoAdapter.host has this type, and VideoItemClickListener
 * casts it to VideoPickerFragment before use.
 */
package fr.cytelix.solica.interventions.process.components.video;

public interface VideoItemHost {
}
