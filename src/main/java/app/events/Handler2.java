package app.events;

/**
 * Listener, registered on the EventBus, of the outcome of a sync or upload run. Each call carries
 * the id of the record concerned (an intervention whose upload failed, for example).
 */
public interface Handler2 {

    void onFailure(String id);

    void onSuccess(String id);

    /** The run is over; [changed] tells whether data changed. */
    void onFinished(boolean changed);

    void onProgress(String title, String text);
}
