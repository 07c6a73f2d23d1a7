package app.exec;

import java.util.concurrent.Executor;

/** Runs each task right away on the calling thread. */
public final class DirectExecutor implements Executor {
    /**
     * Shared instance; the class keeps no state, so one object serves every caller.
     */
    public static final DirectExecutor INSTANCE;

    static {
        DirectExecutor directExecutor = new DirectExecutor();
        INSTANCE = directExecutor;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // Runs synchronously: exceptions from the task reach the caller of execute.
        runnable.run();
    }
}
