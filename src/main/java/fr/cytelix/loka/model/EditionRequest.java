/*
 * Stores one pending edit of an equipment item as a database row: the request body as JSON, the
 * target equipment id, a photo mobile id, an inmail id, a record status and an attempt count.
 * fillContentValues and init cover the same columns, and the local row id is kept apart through
 * setId and getId.
 */
package fr.cytelix.loka.model;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;

import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;

import version.VersionInfo;

public class EditionRequest
  implements CursorInitializer, IdentifiedRecord
{
  public static final VersionInfo FACTORY = new VersionInfo(3);
  public String equipmentId;
  public Long id;
  public JsonValue requestJson;
  /**
   * A new request starts as DIRTY with zero attempts until init overwrites these from a stored
   * row.
   */
  public RecordStatus status = RecordStatus.DIRTY;
  public String photoMobileId;
  public String inmailId;
  public int requestAttempts = 0;
  
  @Override
  public final Long getId()
  {
    return this.id;
  }
  
  @Override
  public final void fillContentValues(ContentValues values)
  {
    o_2.E(values, "EQUIPMENT_ID", this.equipmentId);
    o_2.z(values, "REQUEST_JSON", this.requestJson);
    // The status is added without naming a column here, while init reads it back from the STATUS
    // column.
    o_2.y(values, this.status);
    o_2.E(values, "PHOTO_MOBILE_ID", this.photoMobileId);
    o_2.E(values, "INMAIL_ID", this.inmailId);
    // requestAttempts is stored as a plain integer, so it round-trips through REQUEST_ATTEMPTS and
    // init unchanged.
    values.put("REQUEST_ATTEMPTS", Integer.valueOf(this.requestAttempts));
  }
  
  @Override
  public final void setId(Long id)
  {
    this.id = id;
  }
  
  @Override
  public final void init(Cursor cursor)
  {
    this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
    this.equipmentId = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_ID"));
    this.requestJson = o_2.o(cursor, cursor.getColumnIndex("REQUEST_JSON"));
    this.status = o_2.t(cursor, cursor.getColumnIndex("STATUS"), this.status);
    this.photoMobileId = o_2.u(cursor, cursor.getColumnIndex("PHOTO_MOBILE_ID"));
    this.inmailId = o_2.u(cursor, cursor.getColumnIndex("INMAIL_ID"));
    this.requestAttempts = o_2.m(cursor, cursor.getColumnIndex("REQUEST_ATTEMPTS"));
  }
}
