package app.support

/**
 * Shared instance that TypeDispatcher.getStatusCode reads (which loads this class) before it
 * answers; it carries no state.
 */
class DirectionsPoint private constructor() {
    companion object {
        @JvmField
        val instance = DirectionsPoint()
    }
}
