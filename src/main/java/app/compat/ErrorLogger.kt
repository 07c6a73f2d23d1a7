package app.compat

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Logs errors and messages through android.util.Log and passes them on to the crash reporter
 * (Firebase Crashlytics). The first argument of the two/three-argument forms is the tracker the
 * callers hold (the analytics companion); it only says that the error must reach the crash reporter.
 * Also holds the small string helpers the callers use to build file names and SQL clauses.
 */
object ErrorLogger {

    private const val TAG = "ErrorLogger"

    /** The tracker handles the callers read before logging (their calls on it do nothing). */
    @JvmField val instance: ErrorLogger = this
    @JvmField val lock: ErrorLogger = this
    @JvmField val delegate: ErrorLogger = this
    @JvmField val helper: ErrorLogger = this
    @JvmField val holder: ErrorLogger = this

    fun get(): ErrorLogger = this

    fun flush() {}

    fun prepare() {}

    fun ensureInitialized() {}

    fun getInstance2(): ErrorLogger = this

    fun getInstance(): ErrorLogger = this

    /** Sends the throwable to the crash reporter; the reporter may be missing (not initialised). */
    private fun toCrashReporter(throwable: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (e: IllegalStateException) {
            Log.w(TAG, "Crash reporter unavailable", e)
        }
    }

    private fun messageToCrashReporter(message: String) {
        try {
            FirebaseCrashlytics.getInstance().log(message)
        } catch (e: IllegalStateException) {
            Log.w(TAG, "Crash reporter unavailable")
        }
    }

    @JvmStatic
    fun log(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
        toCrashReporter(throwable)
    }

    @JvmStatic
    fun log(tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun report(throwable: Throwable) = log(throwable)

    @JvmStatic
    fun recordException(throwable: Throwable) = log(throwable)

    @JvmStatic
    fun logError(tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun logError(cause: Throwable, tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun logException(throwable: Throwable) = log(throwable)

    @JvmStatic
    fun logException(tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun logException(cause: Throwable, tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun logErrorWithCause(cause: Throwable, tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun logWarning(tracker: Any?, throwable: Throwable) {
        Log.w(TAG, throwable.message, throwable)
        toCrashReporter(throwable)
    }

    @JvmStatic
    fun report(tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun report(cause: Throwable, tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun reportError(tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun reportError(cause: Throwable, tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun reportException(cause: Throwable, tracker: Any?, throwable: Throwable) = log(throwable)

    @JvmStatic
    fun recordException(tracker: Any?, throwable: Throwable) = log(throwable)

    /** Prints the stack trace, then logs and reports the throwable. */
    @JvmStatic
    fun printAndReport(cause: Throwable, tracker: Any?, throwable: Throwable) {
        throwable.printStackTrace()
        log(throwable)
    }

    /** Kotlin form: `tracker.err(e)`. */
    fun Any?.err(throwable: Throwable) = log(throwable)

    @JvmStatic
    fun logMessage(message: String) {
        Log.i(TAG, message)
        messageToCrashReporter(message)
    }

    /** Throws the given failure: a Throwable as it is, anything else wrapped. */
    @JvmStatic
    fun raise(failure: Any?): Nothing {
        if (failure is Throwable) throw failure
        throw IllegalStateException(failure.toString())
    }

    /** Joins the parts as strings (null gives "null", as string concatenation does). */
    @JvmStatic
    fun concat(vararg parts: Any?): String = startBuilder(*parts).toString()

    @JvmStatic
    fun concatThree(first: Any?, second: Any?, third: Any?): String = concat(first, second, third)

    @JvmStatic
    fun buildWhereClause(first: Any?, second: Any?, third: Any?): String = concat(first, second, third)

    /** A StringBuilder that already holds the parts, for the caller to append to. */
    @JvmStatic
    fun startBuilder(vararg parts: Any?): StringBuilder {
        val builder = StringBuilder()
        for (part in parts) builder.append(part)
        return builder
    }

    @JvmStatic
    fun newBuilder(start: Any?): StringBuilder = StringBuilder().append(start)
}
