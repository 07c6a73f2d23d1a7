package events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import fr.cytelix.utils.ItemConsumer;

/**
 * One channel of the app's event hubs: the registered listeners of one kind of event. An event is
 * an {@link ItemConsumer} that is handed each listener in turn, on the main thread.
 */
public class EventChannel {

    private final List<Object> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        mainHandler.post(() -> initialEvent.accept(listener));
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

    /** Hands the event to every listener registered now, on the main thread. */
    public final void post(ItemConsumer event) {
        final List<Object> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        mainHandler.post(() -> {
            for (Object listener : snapshot) {
                event.accept(listener);
            }
        });
    }

    public final void publish(ItemConsumer event) {
        post(event);
    }

    public final void publishAction(ItemConsumer event) {
        post(event);
    }
}
