package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Tells whether a number is a known value of an enum field (app.json.StatusVerifier). */
public interface f0_2 {
    boolean a(int number);
}
