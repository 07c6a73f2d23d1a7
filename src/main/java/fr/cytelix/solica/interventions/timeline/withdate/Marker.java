/*
 * Empty marker interface with no methods; FragmentHolder is one implementation.
 */
package fr.cytelix.solica.interventions.timeline.withdate;

public interface Marker {
}
