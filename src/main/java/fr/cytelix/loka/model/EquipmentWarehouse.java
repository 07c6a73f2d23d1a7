/*
 * Persists a warehouse (server id, label, address, company and update time) in EQUIPMENT_WAREHOUSE
 * through direct SQLiteDatabase calls. save inserts when id is null and keeps the returned row id,
 * or updates the row with that id. init reloads the same fields from a cursor, and delete removes
 * the row by id.
 */
package fr.cytelix.loka.model;

import app.badge.SqlMigration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_common.o_2;

public class EquipmentWarehouse
  implements SqlMigration
{
  public String address;
  public String companyId;
  public String updatedAt;
  public Long id;
  public double coordinateX;
  public double coordinateY;
  public String warehouseId;
  public String label;
  
  @Override
  public final void delete(SQLiteDatabase database)
  {
    // Deletes by the local row id, passed as text in the where argument.
    database.delete("EQUIPMENT_WAREHOUSE", "id = ?", new String[] { String.valueOf(this.id) });
  }
  
  @Override
  public final void init(Cursor cursor)
  {
    this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
    this.warehouseId = o_2.u(cursor, cursor.getColumnIndex("WAREHOUSE_ID"));
    this.label = o_2.u(cursor, cursor.getColumnIndex("LABEL"));
    this.address = o_2.u(cursor, cursor.getColumnIndex("ADDRESS"));
    this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
    this.updatedAt = o_2.u(cursor, cursor.getColumnIndex("UPDATED_AT"));
  }
  
  @Override
  public final void save(SQLiteDatabase database)
  {
    ContentValues values = new ContentValues();
    // Only these five columns are written. The row key is used in the update's where clause
    // instead.
    o_2.E(values, "WAREHOUSE_ID", this.warehouseId);
    o_2.E(values, "LABEL", this.label);
    o_2.E(values, "ADDRESS", this.address);
    o_2.E(values, "COMPANY_ID", this.companyId);
    o_2.E(values, "UPDATED_AT", this.updatedAt);
    Long currentId = this.id;
    if (currentId == null) {
      // SQLiteDatabase.insert returns the new row id, or -1 on failure. That value becomes id, so
      // later saves take the update branch.
      this.id = Long.valueOf(database.insert("EQUIPMENT_WAREHOUSE", null, values));
    } else {
      database.update("EQUIPMENT_WAREHOUSE", values, "id = ?", new String[] { String.valueOf(currentId) });
    }
  }
}
