/*
 * Passes a result on along one of three paths chosen by type. Each path needs its own kind of
 * target: a ResultListener, a CardHolder, or a String key for listeners queued in ResultCache.
 */
package app.callback

import app.intervention.ResultListener
import binding.Result
import binding.ResultCache
import fr.cytelix.solica.interventions.process.components.drawing.CardHolder

class ResultDispatcher(@JvmField val type: Int = BROADCAST, @JvmField var target: Any? = null) : ResultListener {

    override fun onResult(result: Any?) {
        when(type) {
            BROADCAST -> {
                // A BROADCAST with no target throws NullPointerException instead of failing on the
                // cast.
                if (target == null) throw NullPointerException("Listener is not set.")
                (target as ResultListener).onResult(result)
            }
            else -> {
                dispatchResult(result as Result?)
            }
        }
    }

    fun dispatchResult(result: Result?) {
        when(type) {
            // A null result is replaced by Result(-3), so handleResult never receives null.
            RESULT -> {
                (target as CardHolder).handleResult(result ?: Result(-3))
            }
            else -> {
                // Takes the pending listeners for this key out of the cache, then notifies them outside the lock
                val holder = synchronized(ResultCache.lock) {
                    val cache = ResultCache.cache
                    val listeners = cache.getOrDefault(target as String, null) as ArrayList<*>? ?: return
                    // Because the key is removed, its listeners are notified once. A later
                    // dispatch for the same key finds no entry and returns.
                    cache.remove(target as String)
                    listeners
                }
                for(listener in holder) {
                    (listener as ResultListener).onResult(result)
                }
            }
        }
    }

    companion object {
        const val RESULT      = 1
        const val BROADCAST   = 0
    }
}
