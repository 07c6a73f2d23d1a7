package com.google.android.gms.internal.mlkit_vision_barcode;

import java.util.Locale;

/**
 * Elapsed times for display.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** A duration in seconds as mm:ss, or h:mm:ss from one hour; e.g. 75 gives 01:15. */
    public static String formatDuration(long seconds) {
        long total = Math.max(0L, seconds);
        long hours = total / 3600L;
        long minutes = (total % 3600L) / 60L;
        long secs = total % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
