/*
 * Links one equipment id to one intervention id as a row of EQUIPMENT_INTERVENTION_EQUIPMENT, and
 * saves, reloads and deletes itself through an SQLiteDatabase. save inserts when id is null and
 * keeps the returned row id. Otherwise it updates the row with that id, so after an insert, later
 * saves on the same object go to the update branch.
 */
package fr.cytelix.loka.model;

import app.badge.SqlMigration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_common.o_2;

public class EquipmentInterventionEquipment
  implements SqlMigration
{
  public Long id;
  public String equipmentId;
  public String interventionId;
  
  @Override
  public final void delete(SQLiteDatabase database)
  {
    // Deletes by the local row id, which is passed as text in the where argument.
    database.delete("EQUIPMENT_INTERVENTION_EQUIPMENT", "id = ?", new String[] { String.valueOf(this.id) });
  }
  
  @Override
  public final void init(Cursor cursor)
  {
    this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
    this.equipmentId = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_ID"));
    this.interventionId = o_2.u(cursor, cursor.getColumnIndex("INTERVENTION_ID"));
  }
  
  @Override
  public final void save(SQLiteDatabase database)
  {
    ContentValues values = new ContentValues();
    String str = this.equipmentId;
    // A null value is written as an explicit NULL, so an update clears the column instead of
    // leaving the old value.
    if (str == null) {
      values.putNull("EQUIPMENT_ID");
    } else {
      values.put("EQUIPMENT_ID", str);
    }
    str = this.interventionId;
    if (str == null) {
      values.putNull("INTERVENTION_ID");
    } else {
      values.put("INTERVENTION_ID", str);
    }
    Long currentId = this.id;
    if (currentId == null) {
      // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. That value
      // becomes id.
      this.id = Long.valueOf(database.insert("EQUIPMENT_INTERVENTION_EQUIPMENT", null, values));
    } else {
      database.update("EQUIPMENT_INTERVENTION_EQUIPMENT", values, "id = ?", new String[] { String.valueOf(currentId) });
    }
  }
}
