package callback;

/**
 * A listener of the time-tracking sync events (AppEventHub.syncEvents): the event itself reaches
 * the screen it carries (see CompanyCallbackDispatcher kind 8), so nothing is called on it.
 */
public interface ActionCallback {
}
