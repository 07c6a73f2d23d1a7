package app.compat;

/** Holds the shared main-thread executor, created on first use by ParcelReaderUtils.getMainHandlerInstance(). */
public final class Checks {
    /** Null until ParcelReaderUtils.getMainHandlerInstance() creates it. */
    public static volatile HandlerExecutor mainExecutor;

    private Checks() {
    }
}
