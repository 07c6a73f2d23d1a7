/*
 * Fixed-capacity stack of reusable instances that implements the androidx Pools.Pool interface.
 * release pushes onto the top of the array and acquire pops from it, so the most recently released
 * instance is handed out first. When the array is full, release returns false and the pool does
 * not grow.
 */
package pool

import androidx.core.util.Pools.Pool

// Type 0 accepts any instance; other types reject an instance that is already pooled
open class ObjectPool<T : Any> : Pool<T> {
    /**
     * Slots from 0 up to size hold pooled instances, and every slot from size upward is null.
     */
    val pool: Array<Any?>
    var size: Int = 0
    val type: Int

    constructor(maxPoolSize: Int, type1: Int){
        // A zero or negative capacity is rejected, so the array always has at least one slot.
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxPoolSize)
        type = type1
    }

    override fun acquire(): T? {
        if (type != 0) {
            val lastIndex = this.size - 1
            var instance: T? = null

            if (lastIndex >= 0) {
                @Suppress("UNCHECKED_CAST")
                instance = pool[lastIndex] as T
                // Clearing the vacated slot means the pool no longer holds a reference to the
                // instance it hands out.
                pool[lastIndex] = null
                this.size--
            }
            return instance
        } else {
            val lastIndex = this.size - 1
            var instance: T? = null

            if (lastIndex >= 0) {
                @Suppress("UNCHECKED_CAST")
                instance = pool[lastIndex] as T
                pool[lastIndex] = null
                this.size--
            }
            return instance
        }
    }

    override fun release(instance: T): Boolean {
        var z: Boolean

        when (type) {
            0 -> {
                val size1 = size
                if (size1 < pool.size) {
                    pool[size1] = instance
                    size = size1 + 1
                    return true
                } else {
                    return false
                }
            }
        }

        var inPool = false
        // The scan compares by identity (===), so an equal but distinct object is still accepted,
        // and it costs one pass over the filled slots on each release.
        for (i in 0 until size) {
            if (pool[i] === instance) {
                inPool = true
                break
            }
        }
        if (inPool) {
            throw IllegalStateException("Already in the pool!")
        }
        val size1 = size
        if (size1 < pool.size) {
            val p = pool
            p[size1] = instance
            size = size1 + 1
            z = true
        } else {
            z = false
        }
        return z
    }
}
