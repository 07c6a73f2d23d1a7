package app.events;

/** Told how a sync the screen started ended; the text is the sync's message. */
public interface Handler2 {
    void onFailure(String message);

    void onSuccess(String message);
}
