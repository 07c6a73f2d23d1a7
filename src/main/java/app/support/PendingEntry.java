package app.support;

import java.util.regex.Pattern;

/**
 * One pending topic operation read by PendingEntryReader from an entry "content!timestamp":
 * content is the operation, timestamp when it was queued.
 */
public final class PendingEntry {

    /** The form of a topic name. */
    public static final Pattern ENTRY_PATTERN = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    public final String content;
    public final String timestamp;

    public PendingEntry(String content, String timestamp) {
        this.content = content;
        this.timestamp = timestamp;
    }
}
