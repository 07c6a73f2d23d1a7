package app.events;

import events.EventChannel;

/** The event channels of the CERFA list: company changes and the britedex sync state. */
public final class EventHub {

    public static final EventChannel companyUpdates = new EventChannel();
    public static final EventChannel britedexSync = new EventChannel();

    private EventHub() {
    }
}
