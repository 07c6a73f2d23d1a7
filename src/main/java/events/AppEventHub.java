package events;

/**
 * The app's event hub: the ALIA data channels (absences, employees, time trackings and their
 * loading states, sync and network state), and per-hub channels for the intervention screens.
 * The hub itself is also a channel.
 */
public class AppEventHub extends EventChannel {

    public static AppEventHub instance = new AppEventHub();

    public static final EventChannel absences = new EventChannel();
    public static final EventChannel absencesLoading = new EventChannel();
    public static final EventChannel employees = new EventChannel();
    public static final EventChannel employeesLoading = new EventChannel();
    public static final EventChannel timeTrackings = new EventChannel();
    public static final EventChannel timeTrackingsLoading = new EventChannel();
    public static final EventChannel events = new EventChannel();
    public static final EventChannel networkState = new EventChannel();
    public static final EventChannel dataEvents = new EventChannel();
    public static final EventChannel stateEvents = new EventChannel();
    public static final EventChannel syncEvents = new EventChannel();
    public static final EventChannel syncCompleted = new EventChannel();
    public static final EventChannel dataChanged = new EventChannel();

    public final EventChannel bus = new EventChannel();
    public final EventChannel timeline = new EventChannel();

    public static AppEventHub getInstance() {
        return instance;
    }

    public static AppEventHub get() {
        return instance;
    }

    /** Kotlin-style access: AppEventHub.Companion.getInstance(). */
    public static final class Companion {
        private Companion() {
        }

        public static AppEventHub getInstance() {
            return instance;
        }
    }
}
