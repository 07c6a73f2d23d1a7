package db

import android.database.Cursor

object CursorHelpers {

    /**
     * The Long value of the named column of the cursor's current row; null when the column is
     * absent or its value is NULL. paramName names the cursor argument (for the null check).
     */
    @JvmStatic
    fun getLongColumn(cursor: Cursor?, paramName: String, column: String, source: Cursor): Long? {
        requireNotNull(cursor) { "$paramName must not be null" }
        val index = source.getColumnIndex(column)
        if (index < 0 || source.isNull(index)) return null
        return source.getLong(index)
    }
}
