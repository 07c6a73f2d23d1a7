/*
 * Reads the head of the store's queue and parses it into a PendingEntry. The instance is shared
 * through a static weak reference that its creators manage.
 */
package app.support;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.regex.Pattern;

import app.callbacks2.RetrofitBuilder;

public final class PendingEntryReader {

    public RetrofitBuilder store;

    public static WeakReference instanceRef;

    public final synchronized PendingEntry takePending() {
        String entry = null;
        RetrofitBuilder builder = this.store;
        synchronized (builder.queue) {
            entry = (String) ((ArrayDeque) builder.queue).peek();
        }
        Pattern pattern = PendingEntry.ENTRY_PATTERN;
        PendingEntry pending = null;
        if (!TextUtils.isEmpty(entry)) {
            // Limit -1 keeps empty parts: "abc!" gives an entry with an empty timestamp, while
            // "a!b!c" or a string with no "!" gives null.
            String[] contentAndTimeStamp = entry.split("!", -1);
            if (contentAndTimeStamp.length == 2) {
                pending = new PendingEntry(contentAndTimeStamp[0], contentAndTimeStamp[1]);
            }
        }
        return pending;
    }
}
