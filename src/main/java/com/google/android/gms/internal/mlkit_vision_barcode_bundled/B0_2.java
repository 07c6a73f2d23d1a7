package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Marks a generated lite message (or its builder): something holding the message's fields. */
public interface B0_2 {
}
