/*
 * Single shared checker whose a method accepts only the integers 0, 1 and 2; StatusInfo passes
 * this instance among its dispatch arguments.
 */
package app.json;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f0_2;

public final class StatusVerifier
        implements f0_2 {
    public static final StatusVerifier INSTANCE;

    static {
        INSTANCE = new StatusVerifier();
    }

    public StatusVerifier() {
    }

    // Accepts the known kind values 0, 1 and 2.
    @Override
    public final boolean a(int i) {
        return i == 0 || i == 1 || i == 2;
    }
}
