/*
 * Adds save and delete operations on an SQLiteDatabase to the Cursor callback.
 */
package app.badge;

import android.database.sqlite.SQLiteDatabase;

public interface SqlMigration extends CursorInitializer {
    void save(SQLiteDatabase db);

    void delete(SQLiteDatabase db);
}
