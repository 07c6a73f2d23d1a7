/*
 * Bounds a least-recently-used cache by the total kilobytes of its bitmap values, so entries are
 * evicted once that total passes maxSize.
 */
package fr.cytelix.alia.fragment

import android.graphics.Bitmap
import android.util.LruCache

// Bitmap cache whose entries are sized in kilobytes.
class BitmapSizeCache(maxSize : Int, val type : Int) : LruCache<Any, Any>(maxSize)
{
    constructor() : this(5000000, 0)

    /**
     * Integer division means a 3000-byte bitmap counts as 2, and every type branch gives the same
     * result.
     */
    override fun sizeOf(key: Any?, value: Any?): Int {
        return when(type) {
            0    -> (value as Bitmap).byteCount / 1024
            1    -> (value as Bitmap).byteCount / 1024
            else -> (value as Bitmap).byteCount / 1024
        }
    }
}
