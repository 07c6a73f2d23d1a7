/*
 * A worker loop that keeps taking the next task from the shared TaskRunner and running it, and
 * exits once none is left. When FINE logging is enabled, it times each run with the backend clock
 * and logs the start, finish or failure with the elapsed time. If a task throws, a new run of this
 * same worker is handed to the executor before the error propagates, so the queue keeps draining.
 */
package app.taskqueue

import app.support.TaskRunner
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import java.util.logging.Level

internal class QueueWorker(private val taskRunner: TaskRunner) : Runnable {
    override fun run() {
        while (true) {
            // Fetching under the runner's monitor makes it atomic with other threads, and a null
            // task returns from run(), ending this worker.
            val task = synchronized(taskRunner) {
                taskRunner.nextTask() ?: return
            }
            val queue = task.queue!!

            // The level is read once per task, so the start message and the end message are either
            // both logged or both skipped.
            val loggingEnabled = TaskRunner.logger.isLoggable(Level.FINE)

            var startNanos = -1L
            if (loggingEnabled) {
                startNanos = queue.taskRunner.backend.nanoTime()
                N3_2.b(task, queue, "starting")
            }

            try {
                TaskRunner.runTask(taskRunner, task)
            } catch (e: Throwable) {
                try {
                    // Start a replacement worker before propagating the failure.
                    taskRunner.backend.executor.execute(this)
                    throw e
                } finally {
                    // Because this is in a finally block, the failure is logged even if execute
                    // itself throws.
                    if (loggingEnabled) {
                        val elapsedNs = queue.taskRunner.backend.nanoTime() - startNanos
                        N3_2.b(task, queue, "failed a run in ${N3_2.e(elapsedNs)}")
                    }
                }
            }

            if (loggingEnabled) {
                val elapsedNs = queue.taskRunner.backend.nanoTime() - startNanos
                N3_2.b(task, queue, "finished run in ${N3_2.e(elapsedNs)}")
            }
        }
    }
}
