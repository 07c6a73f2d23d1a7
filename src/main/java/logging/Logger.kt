package logging

import app.compat.ErrorLogger

/**
 * The workers' and screens' log: messages go to the log and the crash reporter's breadcrumbs,
 * errors to the log and the crash reporter (through [ErrorLogger]).
 */
class Logger private constructor() {

    companion object {
        /** The handles the callers read before logging (their calls on it do nothing). */
        @JvmField val tree: Companion = this
        @JvmField val forest: Companion = this
        @JvmField val shared: Companion = this
        @JvmField val instance: Companion = this

        @JvmStatic
        fun prepare() {}

        @JvmStatic
        fun ensureInitialized() {}

        @JvmStatic
        fun log(message: String) = ErrorLogger.logMessage(message)

        @JvmStatic
        fun w(message: String) = ErrorLogger.logMessage(message)

        @JvmStatic
        fun debug(message: String) = ErrorLogger.logMessage(message)

        @JvmStatic
        fun e(throwable: Throwable) = ErrorLogger.log(throwable)

        @JvmStatic
        fun error(throwable: Throwable) = ErrorLogger.log(throwable)

        @JvmStatic
        fun logError(throwable: Throwable) = ErrorLogger.log(throwable)

        @JvmStatic
        fun logException(throwable: Throwable) = ErrorLogger.log(throwable)
    }
}
