package app.compat;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import java.util.concurrent.Executor;

/**
 * Runs tasks off the main thread on the camera library's high-priority thread. One shared
 * instance, created on first use by ParcelReaderUtils.getTertiaryInstance() and kept in
 * {@link #instance}.
 */
public final class TertiaryExecutor implements Executor {
    /** The shared instance; null until ParcelReaderUtils.getTertiaryInstance() creates it. */
    public static volatile TertiaryExecutor instance;

    private final Executor highPriorityExecutor = CameraXExecutors.highPriorityExecutor();

    @Override // java.util.concurrent.Executor
    public void execute(Runnable runnable) {
        highPriorityExecutor.execute(runnable);
    }
}
