/*
 * Persists one VERSION, KEY and VALUE triple in the CONFIG table. init reads a row through its
 * named columns; save inserts when id is null and keeps the returned row id, otherwise it updates
 * the row with that id; delete removes the row by id.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_common.o_2;

import app.badge.SqlMigration;

public class Config implements SqlMigration {

    public Long id;
    public String version;
    public String key;
    public String value;

    public Config() {}

    @Override
    public final void init(Cursor cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        version = o_2.u(cursor, cursor.getColumnIndex("VERSION"));
        key = o_2.u(cursor, cursor.getColumnIndex("KEY"));
        value = o_2.u(cursor, cursor.getColumnIndex("VALUE"));
    }

    @Override
    public final void save(SQLiteDatabase database) {
        ContentValues values = new ContentValues();

        // Null fields are written as explicit SQL NULLs, so an update clears a stored value
        // instead of keeping the old one.
        if (version == null) { values.putNull("VERSION"); } else { values.put("VERSION", version); }
        if (key == null) { values.putNull("KEY"); } else { values.put("KEY", key); }
        if (value == null) { values.putNull("VALUE"); } else { values.put("VALUE", value); }
        if (id == null) {
            id = database.insert("CONFIG", null, values);
        } else {
            database.update("CONFIG", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    @Override
    public final void delete(SQLiteDatabase database) {
        database.delete("CONFIG", "id = ?", new String[]{String.valueOf(id)});
    }

    public Config(int i) {}
}
