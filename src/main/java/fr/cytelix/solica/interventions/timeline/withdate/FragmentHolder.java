/*
 * Holds the with-date master fragment as a Marker implementation; the field is set once in the
 * constructor.
 */
package fr.cytelix.solica.interventions.timeline.withdate;

public final class FragmentHolder implements Marker {

    public final InterventionWithDateFragment.MasterFragment fragment;

    public FragmentHolder(InterventionWithDateFragment.MasterFragment fragment) {
        this.fragment = fragment;
    }
}
