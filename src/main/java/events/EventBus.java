package events;

/**
 * The event bus of the intervention and sync screens: one channel per kind of listener. The
 * single instance is created on first use (or set by the first caller).
 */
public class EventBus extends EventChannel {

    public static EventBus instance = new EventBus();

    public final EventChannel bus = new EventChannel();
    public final EventChannel events = new EventChannel();
    public final EventChannel registry = new EventChannel();
    public final EventChannel refreshListeners = new EventChannel();
    public final EventChannel refreshEvents = new EventChannel();
    public final EventChannel interventionListeners = new EventChannel();
    public final EventChannel dispatcher = new EventChannel();
    public final EventChannel listeners = new EventChannel();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public static EventBus get() {
        return getInstance();
    }
}
