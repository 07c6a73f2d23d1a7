/*
 * Maps one row of the BUY_PRICE table onto public fields and back. init fills each field from a
 * cursor on a row, finding every column by name; save writes all fields except the row id, then
 * inserts or updates depending on whether recordId is null; delete removes the row whose id equals
 * recordId. After a first save the instance holds the database-assigned id, so later saves update
 * that same row.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_common.o_2;

import app.badge.SqlMigration;

import java.util.Date;

public class BuyPrice implements SqlMigration {

    public Long recordId;
    public String buyPriceId;
    public String productId;
    public String dealer;
    public String company;
    public Date updatedAt;
    public Date createdAt;


    @Override
    public final void init(Cursor cursor) {
        recordId = o_2.r(cursor, cursor.getColumnIndex("ID"));
        buyPriceId = o_2.u(cursor, cursor.getColumnIndex("BUY_PRICE_ID"));
        productId = o_2.u(cursor, cursor.getColumnIndex("PRODUCT_ID"));
        dealer = o_2.u(cursor, cursor.getColumnIndex("DEALER"));
        company = o_2.u(cursor, cursor.getColumnIndex("COMPANY"));
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"));
        createdAt = o_2.k(cursor, cursor.getColumnIndex("CREATED_AT"));
    }

    @Override
    public final void save(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        o_2.E(values, "BUY_PRICE_ID", buyPriceId);
        o_2.E(values, "PRODUCT_ID", productId);
        o_2.E(values, "DEALER", dealer);
        o_2.E(values, "COMPANY", company);
        o_2.G(values, "UPDATED_AT", updatedAt);
        o_2.G(values, "CREATED_AT", createdAt);
        // A null recordId means the row was never stored; insert returns the new row id, or -1 if
        // the insert fails, and that value is kept either way.
        if (recordId == null) {
            recordId = database.insert("BUY_PRICE", null, values);
        } else {
            database.update("BUY_PRICE", values, "id = ?", new String[]{String.valueOf(recordId)});
        }
    }

    @Override
    public final void delete(SQLiteDatabase database) {
        database.delete("BUY_PRICE", "id = ?", new String[]{String.valueOf(recordId)});
    }
}
