package events;

/** The event bus, as the screens that create it on first use name it (same single instance). */
public class ColorEventBus extends EventBus {
}
