package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated lite messages (app.json.EquipmentInfo, LeaseDetails, StatusInfo ...). Each
 * message class registers its default instance (i) and answers the runtime's requests in o, by
 * number: 1 the memoized initialization state, 2 set that state (arg non-null: initialized),
 * 3 the message's schema info (K0_2), 4 a new empty instance, 5 a new builder, 6 the default
 * instance.
 */
public abstract class c0_2 {

    public static final int GET_MEMOIZED_IS_INITIALIZED = 1;
    public static final int SET_MEMOIZED_IS_INITIALIZED = 2;
    public static final int BUILD_MESSAGE_INFO = 3;
    public static final int NEW_MUTABLE_INSTANCE = 4;
    public static final int NEW_BUILDER = 5;
    public static final int GET_DEFAULT_INSTANCE = 6;

    private static final Map<Class<?>, c0_2> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    /** Registers the default instance of a message class. */
    public static void i(Class<?> messageClass, c0_2 defaultInstance) {
        DEFAULT_INSTANCES.put(messageClass, defaultInstance);
    }

    /** The default instance registered for the class, null if it has not been loaded. */
    @SuppressWarnings("unchecked")
    public static <T extends c0_2> T defaultInstanceOf(Class<T> messageClass) {
        return (T) DEFAULT_INSTANCES.get(messageClass);
    }

    public abstract Object o(int methodToInvoke, c0_2 arg1);

    public final boolean isInitialized() {
        Object state = o(GET_MEMOIZED_IS_INITIALIZED, null);
        return !(state instanceof Byte) || (Byte) state != 0;
    }

    public final c0_2 newMutableInstance() {
        return (c0_2) o(NEW_MUTABLE_INSTANCE, null);
    }
}
