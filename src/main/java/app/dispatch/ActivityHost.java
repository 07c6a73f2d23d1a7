package app.dispatch;

/**
 * Wraps the screen (activity or fragment) that owns a list, so that its adapter and the adapter's
 * click listeners can reach the screen back.
 */
public class ActivityHost {

    /** The wrapped screen; the three names are the same object. */
    public final Object activity;
    public final Object owner;
    public final Object value;

    public ActivityHost(Object owner) {
        this.activity = owner;
        this.owner = owner;
        this.value = owner;
    }
}
