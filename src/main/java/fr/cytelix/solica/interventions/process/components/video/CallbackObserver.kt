/*
 * Wraps a lambda as a LiveData Observer whose equality and hash follow that lambda, so wrappers of
 * one lambda compare equal.
 */
package fr.cytelix.solica.interventions.process.components.video

import androidx.lifecycle.Observer

internal class CallbackObserver<T>(private val callback: (T?) -> Unit) : Observer<T?> {

    override fun onChanged(t: T?) {
        callback(t)
    }

    override fun equals(other: Any?): Boolean {
        return other is CallbackObserver<*> && callback == other.callback
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }
}
