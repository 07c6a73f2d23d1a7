package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.List;

/** A repeated field of a lite message: a list that can be frozen once the message is built. */
public interface j0_2<E> extends List<E> {

    /** Whether the list may still change. */
    boolean isModifiable();

    /** Freezes the list. */
    void makeImmutable();
}
