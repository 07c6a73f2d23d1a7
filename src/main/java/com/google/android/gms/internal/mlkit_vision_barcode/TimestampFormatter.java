package com.google.android.gms.internal.mlkit_vision_barcode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timestamps for file names.
 */
public final class TimestampFormatter {

    private TimestampFormatter() {
    }

    /** The date as yyyyMMdd_HHmmss in the device's zone, e.g. 20240301_081500. */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
    }
}
