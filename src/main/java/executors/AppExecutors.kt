/*
 * Lazily builds one shared pair of executors: a single background thread running tasks one at a
 * time in submission order, and one that queues each task on the main looper.
 */
package executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The app's shared executors: one thread for database/disk work, and the main thread. */
class AppExecutors private constructor() {

    @JvmField val diskIO: Executor = Executors.newSingleThreadExecutor()

    @JvmField val mainThread: Executor = MainThreadExecutor()

    private class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    companion object {
        @Volatile private var instance: AppExecutors? = null

        /**
         * The second null check inside synchronized keeps two racing first callers from creating
         * two instances; the volatile read skips the lock once set.
         */
        @JvmStatic
        fun getInstance(): AppExecutors =
            instance ?: synchronized(this) { instance ?: AppExecutors().also { instance = it } }
    }
}
