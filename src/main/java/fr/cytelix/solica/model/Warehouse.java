/*
 * Stores a warehouse's identifier, name, location, mobile flag, company and timestamps as a row of
 * the WAREHOUSE table. init reads a cursor row into the fields, save writes them back, and delete
 * removes the row by its local id.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_common.o_2;

import app.badge.SqlMigration;

import java.util.Date;

public class Warehouse implements SqlMigration {

    /**
     * Local row id, distinct from warehouseId; null until save inserts the row.
     */
    public Long id;
    public String warehouseId;
    public String name;
    public String location;
    public Boolean mobile;
    public String company;
    public Date updatedAt;
    public Date createdAt;

    @Override
    public void delete(SQLiteDatabase db) {
        String where = "id = ?";
        String[] whereArgs = new String[] { String.valueOf(id) };
        db.delete("WAREHOUSE", where, whereArgs);
    }

    @Override
    public void init(Cursor cursor) {
        this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        this.warehouseId = o_2.u(cursor, cursor.getColumnIndex("WAREHOUSE_ID"));
        this.name = o_2.u(cursor, cursor.getColumnIndex("NAME"));
        this.location = o_2.u(cursor, cursor.getColumnIndex("LOCATION"));
        // mobile goes through the same helpers as Video's boolean columns, o_2.j on read and o_2.C
        // on write, though it is a boxed Boolean here.
        this.mobile = o_2.j(cursor, cursor.getColumnIndex("MOBILE"));
        this.company = o_2.u(cursor, cursor.getColumnIndex("COMPANY"));
        this.updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"));
        this.createdAt = o_2.k(cursor, cursor.getColumnIndex("CREATED_AT"));
    }

    @Override
    public void save(SQLiteDatabase db) {

        ContentValues cv = new ContentValues();
        o_2.E(cv,"WAREHOUSE_ID", warehouseId);
        o_2.E(cv, "NAME", name);
        o_2.E(cv, "LOCATION", location);
        o_2.C(cv, "MOBILE", mobile);
        o_2.E(cv, "COMPANY", company);
        o_2.G(cv, "UPDATED_AT", updatedAt);
        o_2.G(cv, "CREATED_AT", createdAt);

        // Insert when no row exists yet and keep the returned id, so later calls to save or delete
        // target that row.
        if (id == null) {
            id = db.insert("WAREHOUSE", null, cv);
        } else {
            String whereClause = "id = ?";
            String[] whereArgs = new String[] { String.valueOf(id) };
            db.update("WAREHOUSE", cv, whereClause, whereArgs);
        }
    }

}
