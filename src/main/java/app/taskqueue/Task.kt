package app.taskqueue

/**
 * A unit of work.
 */
abstract class Task
(val name: String,
 val cancelable: Boolean) {
    /**  The queue this task belongs to, or null.  */
    var queue: TaskQueue? = null

    var nextExecuteNanos = -1L

    abstract fun runOnce(): Long

    override fun toString() = name
}
