package app.callbacks2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * The pending topic operations, a queue kept in shared preferences under "topic_operation_queue"
 * as one string of entries separated by ",". PendingEntryReader peeks at its head under the
 * queue's monitor.
 */
public final class RetrofitBuilder {

    public static final String KEY = "topic_operation_queue";
    public static final String SEPARATOR = ",";

    public final SharedPreferences sharedPreferences;
    public final Executor executor;
    public final ArrayDeque<String> queue = new ArrayDeque<>();

    private RetrofitBuilder(SharedPreferences sharedPreferences, Executor executor) {
        this.sharedPreferences = sharedPreferences;
        this.executor = executor;
    }

    /** Builds the queue and loads the entries stored so far. */
    public static RetrofitBuilder create(SharedPreferences sharedPreferences, Executor executor) {
        RetrofitBuilder builder = new RetrofitBuilder(sharedPreferences, executor);
        synchronized (builder.queue) {
            builder.queue.clear();
            String stored = sharedPreferences.getString(KEY, "");
            if (!TextUtils.isEmpty(stored) && stored.contains(SEPARATOR)) {
                for (String entry : stored.split(SEPARATOR, -1)) {
                    if (!TextUtils.isEmpty(entry)) {
                        builder.queue.add(entry);
                    }
                }
            }
        }
        return builder;
    }
}
