/*
 * ActionCallback that holds a final reference to the WeekTimeTrackingFragment passed at
 * construction.
 */
package fr.cytelix.alia.fragment;

import callback.ActionCallback;

public final class FragmentListener implements ActionCallback {
    public final WeekTimeTrackingFragment fragment;

    public FragmentListener(WeekTimeTrackingFragment fragment) {
        this.fragment = fragment;
    }
}
