package events;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import fr.cytelix.utils.ItemConsumer;

/**
 * A channel of the app's event bus. An event is an {@link ItemConsumer} that is handed, on the main
 * thread, each registered listener of the kind it is meant for.
 * <p>
 * All the channels (whatever the hub and field the screens and workers reach them by) share one
 * registry of listeners: each event picks its own listeners by their type, and a listener of
 * another kind (one the event cannot be applied to: its cast fails) is passed over.
 */
public class EventChannel {

    private static final String TAG = "EventChannel";
    private static final List<Object> listeners = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void register(Object listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** Registers the listener and hands it the initial event at once (on the main thread). */
    public final void register(ItemConsumer initialEvent, Object listener) {
        register(listener);
        mainHandler.post(() -> deliver(initialEvent, listener));
    }

    public final void unregister(Object listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public final void subscribe(Object listener) {
        register(listener);
    }

    public final void subscribe(ItemConsumer initialEvent, Object listener) {
        register(initialEvent, listener);
    }

    public final void unsubscribe(Object listener) {
        unregister(listener);
    }

    public final void addListener(Object listener) {
        register(listener);
    }

    public final void removeListener(Object listener) {
        unregister(listener);
    }

    public final void addSyncListener(ItemConsumer initialEvent, Object listener) {
        register(initialEvent, listener);
    }

    public final void removeSyncListener(Object listener) {
        unregister(listener);
    }

    /**
     * Hands the event, on the main thread, to every listener registered now that is still registered
     * then (a screen stopped in between no longer gets it).
     */
    public final void post(ItemConsumer event) {
        final List<Object> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        mainHandler.post(() -> {
            for (Object listener : snapshot) {
                boolean registered;
                synchronized (listeners) {
                    registered = listeners.contains(listener);
                }
                if (registered) {
                    deliver(event, listener);
                }
            }
        });
    }

    public final void publish(ItemConsumer event) {
        post(event);
    }

    public final void publishAction(ItemConsumer event) {
        post(event);
    }

    public final void dispatch(ItemConsumer event) {
        post(event);
    }

    private static void deliver(ItemConsumer event, Object listener) {
        try {
            event.accept(listener);
        } catch (ClassCastException notForThisListener) {
            Log.v(TAG, event.getClass().getSimpleName() + " is not for " + listener.getClass().getSimpleName());
        }
    }
}
