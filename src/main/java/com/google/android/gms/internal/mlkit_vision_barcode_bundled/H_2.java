/*
 * The class registers its only default instance with c0_2 as soon as it loads, and the runtime
 * then reaches the message only through o by request number. The schema it returns has empty info
 * and no objects, so the runtime sees no fields to read or write.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/**
 * A lite message nested in app.json.EquipmentInfo that the app reads no field of; q() is its
 * default instance.
 */
public final class H_2 extends c0_2 implements B0_2 {

    private static final H_2 DEFAULT_INSTANCE;

    static {
        // The instance is built and stored before registering, so c0_2.defaultInstanceOf and q()
        // give back this same object.
        H_2 instance = new H_2();
        DEFAULT_INSTANCE = instance;
        c0_2.i(H_2.class, instance);
    }

    private byte memoizedIsInitialized = (byte) 1;

    public static H_2 q() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object o(int methodToInvoke, c0_2 arg1) {
        switch (methodToInvoke) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                // A non-null arg stores 1 and null stores 0; c0_2.isInitialized reads the value
                // back through request 1.
                memoizedIsInitialized = arg1 == null ? (byte) 0 : (byte) 1;
                return null;
            case BUILD_MESSAGE_INFO:
                return new K0_2(DEFAULT_INSTANCE, "", new Object[0]);
            case NEW_MUTABLE_INSTANCE:
                return new H_2();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            default:
                // Request 5 (a new builder) and any unknown number get null.
                return null;
        }
    }
}
