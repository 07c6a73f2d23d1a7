package app.support;

import android.content.Context;

import androidx.core.view.f_2;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.ScheduledExecutorService;

import app.prefs.PrefsStore;

/**
 * The topic subscriber an InstanceIdCallable yields: the messaging instance, the app's metadata,
 * the shared queue of pending operations, the RPC settings, the context and the executor it runs on.
 */
public final class TypeItemClickListener {

    public final FirebaseMessaging messaging;
    public final f_2 metadata;
    public final PendingEntryReader store;
    public final PrefsStore rpc;
    public final Context context;
    public final ScheduledExecutorService executor;

    public TypeItemClickListener(FirebaseMessaging messaging, f_2 metadata, PendingEntryReader store,
                                 PrefsStore rpc, Context context, ScheduledExecutorService executor) {
        this.messaging = messaging;
        this.metadata = metadata;
        this.store = store;
        this.rpc = rpc;
        this.context = context;
        this.executor = executor;
    }

    /** The next pending operation, null when none is queued. */
    public PendingEntry nextPending() {
        return store.takePending();
    }
}
