package app.events;

import events.EventChannel;

/** The event channels of the container list: current user changes and container data changes. */
public final class ListenerRegistry {

    public static final EventChannel userListeners = new EventChannel();
    public static final EventChannel dataListeners = new EventChannel();

    private ListenerRegistry() {
    }
}
