package callbacks;

/** Told, through the event bus, whether a background job (such as the type sync) succeeded. */
public interface ResultCallback {
    void onResult(boolean success);
}
