package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/**
 * The schema of a lite message (c0_2.o request 3): its default instance, the encoded field info and
 * the objects that info refers to (field names, message classes, enum verifiers).
 */
public final class K0_2 {

    public final c0_2 defaultInstance;
    public final String info;
    public final Object[] objects;

    public K0_2(c0_2 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
