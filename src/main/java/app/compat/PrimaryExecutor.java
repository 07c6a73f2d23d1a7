package app.compat;

import java.util.concurrent.Executor;

/**
 * Runs each task right away on the thread that hands it over. One shared instance, created on
 * first use by ParcelReaderUtils.getPrimaryInstance() and kept in {@link #instance}.
 */
public final class PrimaryExecutor implements Executor {
    /** The shared instance; null until ParcelReaderUtils.getPrimaryInstance() creates it. */
    public static volatile PrimaryExecutor instance;

    /** The kind of executor the caller asked for; the only caller passes 0 (run in place). */
    final int kind;

    public PrimaryExecutor(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.Executor
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
