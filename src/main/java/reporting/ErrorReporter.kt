package reporting

import app.compat.ErrorLogger

/** Reports caught errors to the log and the crash reporter (through [ErrorLogger]). */
class ErrorReporter private constructor() {

    companion object {
        /** The handles the callers read before reporting (their calls on it do nothing). */
        @JvmField val instance: Companion = this
        @JvmField val appUtils: Companion = this
        @JvmField val session: Companion = this

        @JvmStatic
        fun prepare() {}

        @JvmStatic
        fun initialize() {}

        @JvmStatic
        fun onError() {}

        @JvmStatic
        fun recordFailure() {}

        @JvmStatic
        fun report(throwable: Throwable) = ErrorLogger.log(throwable)

        @JvmStatic
        fun report(tracker: Any?, throwable: Throwable) = ErrorLogger.log(throwable)

        @JvmStatic
        fun logException(throwable: Throwable) = ErrorLogger.log(throwable)

        @JvmStatic
        fun capture(throwable: Throwable) = ErrorLogger.log(throwable)
    }
}
