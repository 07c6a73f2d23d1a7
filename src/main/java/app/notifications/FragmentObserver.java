/*
 * Holds the notifications fragment it was created for, as its only state.
 */
package app.notifications;

public final class FragmentObserver {
    public final NotificationsFragment fragment;

    public FragmentObserver(NotificationsFragment fragment) {
        this.fragment = fragment;
    }
}
