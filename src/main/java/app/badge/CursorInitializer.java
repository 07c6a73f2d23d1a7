/*
 * Declares a single callback that receives an Android database Cursor for initialization.
 */
package app.badge;

import android.database.Cursor;

public interface CursorInitializer {
    void init(Cursor cursor);
}
