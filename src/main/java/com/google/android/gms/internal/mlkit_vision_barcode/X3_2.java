package com.google.android.gms.internal.mlkit_vision_barcode;

import android.util.Log;

/**
 * Camera and recorder logging (android.util.Log, tags truncated to 23 characters).
 */
public final class X3_2 {

    private X3_2() {
    }

    private static String tag(String tag) {
        return tag != null && tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /** Whether the tag logs at that level. */
    public static boolean d(String tag, int level) {
        return Log.isLoggable(tag(tag), level);
    }

    /** Debug message. */
    public static void a(String tag, String message) {
        Log.d(tag(tag), message);
    }

    /** Error message with its cause. */
    public static void c(String tag, String message, Throwable throwable) {
        Log.e(tag(tag), message, throwable);
    }

    /** Warning message. */
    public static void e(String tag, String message) {
        Log.w(tag(tag), message);
    }

    /** Warning message with its cause. */
    public static void f(String tag, String message, Throwable throwable) {
        Log.w(tag(tag), message, throwable);
    }
}
