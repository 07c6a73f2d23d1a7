/*
 * Holds a final reference to one WeekTimeTrackingFragment, fixed at construction.
 */
package fr.cytelix.alia.fragment;

public final class FragmentRef {
    public final WeekTimeTrackingFragment fragment;

    public FragmentRef(WeekTimeTrackingFragment fragment) {
        this.fragment = fragment;
    }
}
