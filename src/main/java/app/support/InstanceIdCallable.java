/*
 * Produces a TypeItemClickListener from the injected context, executor, messaging instance, helper
 * and preferences store, plus a PendingEntryReader that is shared across calls. The reader sits in
 * a static weak reference, so callers reuse one instance while something still holds it strongly.
 * Once it has been collected, a new reader is made, backed by a store built from a private
 * preferences file and the executor.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import app.callbacks2.RetrofitBuilder;
import app.prefs.PrefsStore;

public final class InstanceIdCallable implements Callable {
    public final Context context;
    public final ScheduledExecutorService executor;
    public final FirebaseMessaging messaging;
    public final androidx.core.view.f_2 helper;
    public final PrefsStore storage;

    public InstanceIdCallable(Context context, androidx.core.view.f_2 helper, PrefsStore storage, FirebaseMessaging messaging, ScheduledThreadPoolExecutor executor) {
        this.context = context;
        this.executor = executor;
        this.messaging = messaging;
        this.helper = helper;
        this.storage = storage;
    }

    @Override
    public final Object call() {
        Context context = this.context;
        ScheduledExecutorService executor = this.executor;
        FirebaseMessaging messaging = this.messaging;
        androidx.core.view.f_2 helper = this.helper;
        PrefsStore storage = this.storage;
        PendingEntryReader reader;
        // Reuse the shared reader while it is still reachable, otherwise create a new one.
        synchronized (PendingEntryReader.class) {
            // A collected reader leaves the reference non-null, but get() then returns null, so
            // either case leads to a new reader.
            Reference ref = PendingEntryReader.instanceRef;
            if (ref != null) {
                reader = (PendingEntryReader) ref.get();
            } else {
                reader = null;
            }
            if (reader == null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                reader = new PendingEntryReader();
                // Setting the store under the reader's own lock pairs with the synchronized
                // takePending, so a thread that calls it sees the store already set.
                synchronized (reader) {
                    reader.store = RetrofitBuilder.create(sharedPreferences, executor);
                }
                PendingEntryReader.instanceRef = new WeakReference<>(reader);
            }
        }
        return new TypeItemClickListener(messaging, helper, reader, storage, context, executor);
    }
}
