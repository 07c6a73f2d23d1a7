/*
 * Marker interface with no members, implemented by PreferenceToggleListener.
 */
package fr.cytelix.solica.settings;

public interface ToggleMarker {}
