package com.google.android.gms.internal.mlkit_vision_barcode;

import java.util.Locale;

/**
 * Colors as the color picker dialog lists them.
 */
public final class w0_2 {

    private w0_2() {
    }

    /** The color as #rrggbb text (alpha dropped), e.g. 0xFFFF0000 gives #ff0000. */
    public static String a(int color) {
        return String.format(Locale.US, "#%06x", 0xFFFFFF & color);
    }
}
