package app.notifications;

import app.compat.ErrorLogger;
import callbacks.ResultCallback;
import events.InterventionListener;
import fr.cytelix.utils.ItemConsumer;

/**
 * An event with no data, told apart by its kind, posted on the event bus by the workers and the
 * notification receivers; it is handed to each listener of the channel. Also serves as the
 * result/error consumer of an Rx subscription (an error is logged).
 * <ul>
 * <li>21: the intervention types were synced; 22: the type sync ended in failure
 * ({@link ResultCallback#onResult}).</li>
 * <li>any other kind: the interventions changed (new, finished, deleted or pushed by the
 * server): {@link InterventionListener#onAllInterventionsUpdated} with true.</li>
 * </ul>
 */
public final class EventAction implements ItemConsumer, io.reactivex.rxjava3.functions.Consumer<Object> {

    public static final int TYPES_SYNCED = 21;
    public static final int TYPES_SYNC_FAILED = 22;

    public final int kind;

    public EventAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object item) {
        if (item instanceof Throwable) {
            ErrorLogger.log((Throwable) item);
            return;
        }
        if (kind == TYPES_SYNCED || kind == TYPES_SYNC_FAILED) {
            if (item instanceof ResultCallback) {
                ((ResultCallback) item).onResult(kind == TYPES_SYNCED);
            }
        } else if (item instanceof InterventionListener) {
            ((InterventionListener) item).onAllInterventionsUpdated(true);
        }
    }
}
