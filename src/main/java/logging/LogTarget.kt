package logging

/** Where an error is logged; DEFAULT is the app log with the crash reporter (see ErrorLogger). */
enum class LogTarget {
    DEFAULT,
}
