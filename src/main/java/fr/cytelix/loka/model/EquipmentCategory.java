/*
 * Represents an equipment category kept as a local row, with masks, an owning company and deleted,
 * archived and enabled flags. equals and hashCode use only the server-side categoryId, while
 * compareTo orders by label ignoring case. Two categories can therefore sort as equal yet be
 * unequal.
 */
package fr.cytelix.loka.model;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.work.n_2;

import com.google.android.gms.internal.mlkit_common.o_2;

public class EquipmentCategory
  implements CursorInitializer, IdentifiedRecord, Comparable
{
  public static final n_2 FACTORY = new n_2(2);
  public String categoryId;
  public String companyId;
  /**
   * enabled is false until it is set or read from the ENABLED column.
   */
  public boolean enabled = false;
  public String equipmentMask;
  public String equipmentTypeMask;
  public Long id;
  public boolean isArchived;
  public boolean isDeleted;
  public String label;
  
  @Override
  public final Long getId()
  {
    return this.id;
  }
  
  /**
   * Never returns null: a missing label reads as an empty string, which sorts before any non-empty
   * label.
   */
  public final String getLabel()
  {
    String str = this.label;
    if (str == null) {
      str = "";
    }
    return str;
  }
  
  @Override
  public final int compareTo(Object other)
  {
    // Both labels are lowercased first. Example: "Pumps" and "pumps" compare as 0, and "alarms"
    // sorts before "Boilers".
    return getLabel().toLowerCase().compareTo(((EquipmentCategory)other).getLabel().toLowerCase());
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other != null) && (getClass() == other.getClass())) {
      // Categories with the same categoryId are equal even when their local ids or labels differ.
      return this.categoryId.equals(((EquipmentCategory)other).categoryId);
    }
    return false;
  }
  
  /**
   * Writes the eight data columns and not ID. init reads the same eight back, plus ID.
   */
  @Override
  public final void fillContentValues(ContentValues values)
  {
    o_2.E(values, "CATEGORY_ID", this.categoryId);
    o_2.E(values, "LABEL", this.label);
    o_2.E(values, "EQUIPMENT_MASK", this.equipmentMask);
    o_2.E(values, "EQUIPMENT_TYPE_MASK", this.equipmentTypeMask);
    o_2.E(values, "COMPANY_ID", this.companyId);
    o_2.C(values, "IS_DELETED", this.isDeleted);
    o_2.C(values, "IS_ARCHIVED", this.isArchived);
    o_2.C(values, "ENABLED", this.enabled);
  }
  
  @Override
  public final void setId(Long id)
  {
    this.id = id;
  }
  
  @Override
  public final int hashCode()
  {
    // Uses the same single field as equals, so equal categories hash alike.
    return this.categoryId.hashCode();
  }
  
  @Override
  public final void init(Cursor cursor)
  {
    this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
    this.categoryId = o_2.u(cursor, cursor.getColumnIndex("CATEGORY_ID"));
    this.label = o_2.u(cursor, cursor.getColumnIndex("LABEL"));
    this.equipmentMask = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_MASK"));
    this.equipmentTypeMask = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_TYPE_MASK"));
    this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
    this.isDeleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
    this.isArchived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"));
    this.enabled = o_2.j(cursor, cursor.getColumnIndex("ENABLED"));
  }
}
