package app.prefs;

import android.content.Context;

/**
 * The messaging RPC settings an InstanceIdCallable (topic subscriber) and a ClientHolder carry:
 * the application context the requests are made from.
 */
public final class PrefsStore {

    public final Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }
}
