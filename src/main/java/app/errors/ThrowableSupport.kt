/*
 * Scans Throwable's public methods once, when the object is initialised, for an addSuppressed that
 * takes one Throwable. It publishes that method in a static field, which stays null if no such
 * method exists.
 */
package app.errors

import java.lang.reflect.Method

object ThrowableSupport {
    @JvmField
    val addSuppressed: Method?

    init {
        val throwableMethods = Throwable::class.java.methods
        val length = throwableMethods.size
        var i = 0
        var method: Method? = null
        while (true) {
            if (i >= length) break
            val candidate = throwableMethods[i]
            if (candidate.name == "addSuppressed") {
                val parameterTypes = candidate.parameterTypes
                // Only the exact one-parameter Throwable signature matches; other overloads of the
                // same name are passed over.
                if (parameterTypes.size == 1 && parameterTypes[0] == Throwable::class.java) {
                    method = candidate
                    break
                }
            }
            i++
        }
        addSuppressed = method
        // Looks up getSuppressed as well; the result is not kept.
        val count = throwableMethods.size
        for (index in 0 until count) {
            if (throwableMethods[index].name == "getSuppressed") {
                break
            }
        }
    }
}
