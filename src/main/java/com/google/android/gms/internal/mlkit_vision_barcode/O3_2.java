package com.google.android.gms.internal.mlkit_vision_barcode;

/**
 * Socket error checks.
 */
public final class O3_2 {

    private O3_2() {
    }

    /**
     * Whether the error is the AssertionError some Android versions throw from a socket's
     * getsockname (a known platform bug, harmless when closing a socket).
     */
    public static boolean f(AssertionError error) {
        if (error.getCause() == null) {
            return false;
        }
        String message = error.getMessage();
        return message != null && message.contains("getsockname failed");
    }
}
