/*
 * Wraps acquire and release of ObjectPool in one private lock, so concurrent calls run one at a
 * time.
 */
package app.pool

import pool.ObjectPool

internal class SyncPool(size: Int) : ObjectPool<Any>(size, 1) {
    private val lock = Any()
    override fun release(instance: Any): Boolean {
        synchronized(lock) { return super.release(instance) }
    }

    override fun acquire(): Any? {
        synchronized(lock) { return super.acquire() }
    }
}
