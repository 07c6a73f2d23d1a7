package app.compat;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import java.util.concurrent.Executor;

/**
 * Runs tasks off the main thread on the camera library's I/O thread pool. One shared instance,
 * created on first use by ParcelReaderUtils.getSecondaryInstance() and kept in {@link #instance}.
 */
public final class SecondaryExecutor implements Executor {
    /** The shared instance; null until ParcelReaderUtils.getSecondaryInstance() creates it. */
    public static volatile SecondaryExecutor instance;

    private final Executor ioExecutor = CameraXExecutors.ioExecutor();

    @Override // java.util.concurrent.Executor
    public void execute(Runnable runnable) {
        ioExecutor.execute(runnable);
    }
}
