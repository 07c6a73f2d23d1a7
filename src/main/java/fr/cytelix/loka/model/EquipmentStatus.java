/*
 * Holds a named equipment status owned by a company, identified on the server by statusId and
 * locally by a row id, with deleted and archived flags. fillContentValues writes the five data
 * columns and init reads them back with ID, so a new field has to be added to both.
 */
package fr.cytelix.loka.model;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.work.n_2;

import com.google.android.gms.internal.mlkit_common.o_2;

public class EquipmentStatus
  implements CursorInitializer, IdentifiedRecord
{
  /**
   * Shared factory instance for this record type, built with the argument 3.
   */
  public static final n_2 FACTORY = new n_2(3);
  public String companyId;
  public Long id;
  public boolean isArchived;
  public boolean isDeleted;
  public String name;
  public String statusId;
  
  @Override
  public final Long getId()
  {
    return this.id;
  }
  
  @Override
  public final void fillContentValues(ContentValues values)
  {
    o_2.E(values, "STATUS_ID", this.statusId);
    o_2.E(values, "NAME", this.name);
    o_2.E(values, "COMPANY_ID", this.companyId);
    o_2.C(values, "IS_DELETED", this.isDeleted);
    o_2.C(values, "IS_ARCHIVED", this.isArchived);
  }
  
  @Override
  public final void setId(Long id)
  {
    this.id = id;
  }
  
  @Override
  public final void init(Cursor cursor)
  {
    // Columns are looked up by name. ID is read here, while writing it is left to setId.
    this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
    this.statusId = o_2.u(cursor, cursor.getColumnIndex("STATUS_ID"));
    this.name = o_2.u(cursor, cursor.getColumnIndex("NAME"));
    this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
    this.isDeleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
    this.isArchived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"));
  }
}
