package app.exec;

public final class SharedInstanceHolder implements app.common.Marker {
    /**
     * Single shared instance, created once when the class is initialised.
     */
    public static final SharedInstanceHolder INSTANCE;

    static {
        SharedInstanceHolder sharedInstanceHolder = new SharedInstanceHolder();
        INSTANCE = sharedInstanceHolder;
    }
}
