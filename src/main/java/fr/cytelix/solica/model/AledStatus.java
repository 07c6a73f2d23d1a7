/*
 * Maps one status row between a database cursor and ContentValues: init fills the fields from the
 * USER_ID, STATUS_ID, LABEL, IS_DELETED and IS_ARCHIVED columns plus ID, fillContentValues writes
 * back all of them except ID, and getId/setId expose the row key.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_common.R4_2;

public final class AledStatus implements CursorInitializer, IdentifiedRecord {
  @SuppressWarnings("unused") public static final R4_2 FACTORY = new R4_2(5);
  public Long id;
  public long userId;
  public String statusId;
  public String label;
  public boolean deleted;
  public boolean archived;

  @Override public final void init(Cursor cursor) {
    this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
    Long value1 = o_2.r(cursor, cursor.getColumnIndex("USER_ID"));
    // When USER_ID reads as null the current value is kept: -1 after the no-arg constructor, 0
    // after the int one.
    this.userId = value1 != null ? value1 : this.userId;
    String value2 = o_2.u(cursor, cursor.getColumnIndex("STATUS_ID"));
    this.statusId = value2;
    String value3 = o_2.u(cursor, cursor.getColumnIndex("LABEL"));
    this.label = value3;
    boolean value4 = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
    this.deleted = value4;
    boolean value5 = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"));
    this.archived = value5;
  }

  @Override public final Long getId() {
    return this.id;
  }

  @Override public final void setId(Long v) {
    this.id = v;
  }

  /**
   * The argument is ignored, and userId stays at Java's default 0 instead of the -1 set by the
   * no-arg constructor.
   */
  public AledStatus(int i) {
  }

  @Override public final void fillContentValues(ContentValues values) {
    o_2.D(values, "USER_ID", this.userId);
    o_2.E(values, "STATUS_ID", this.statusId);
    o_2.E(values, "LABEL", this.label);
    o_2.C(values, "IS_DELETED", this.deleted);
    o_2.C(values, "IS_ARCHIVED", this.archived);
  }

  public AledStatus() {
    this.userId = -1L;
  }
}
