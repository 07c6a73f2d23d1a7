package com.google.android.gms.internal.mlkit_vision_barcode;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableKt;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Argument and state checks, drawable to bitmap, and completing a task from a status.
 */
public final class t6_2 {

    private t6_2() {
    }

    /** Throws NullPointerException when the value is null; returns it. */
    public static <T> T k(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    /** Throws NullPointerException with the message when the value is null; returns it. */
    public static <T> T l(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    /** Throws IllegalArgumentException with the message when the condition is false. */
    public static void d(Object message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /** Throws IllegalStateException with the message when the condition is false. */
    public static void m(Object message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /** Throws IllegalArgumentException when the text is null or empty; returns it. */
    public static String h(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }

    /** Draws the drawable in a new bitmap of that size (ARGB_8888 when config is null). */
    public static Bitmap A(Drawable drawable, int width, int height, Bitmap.Config config) {
        return DrawableKt.toBitmap(drawable, width, height, config);
    }

    /** Completes the task with the result when the status is a success, else with an ApiException. */
    public static <T> void B(Status status, T result, TaskCompletionSource<T> taskSource) {
        TaskUtil.setResultOrApiException(status, result, taskSource);
    }
}
