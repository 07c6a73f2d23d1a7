/*
 * Maps a ticket between a database row, ContentValues and a server JSON object. init reads ID and
 * eight columns from a cursor, fillContentValues writes back those eight but not ID, and
 * parseFromJson overwrites only the five text fields coming from the server. The no-arg
 * constructor sets userId to -1 and uploadState to UPLOADED, and these are the values init keeps
 * or passes on when it reads the row.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;
import version.VersionInfo;
import app.json.ApiDataHelper;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.gson.JsonObject;

import fr.cytelix.utils.UploadState;

public final class AledTicket implements CursorInitializer, IdentifiedRecord {
  @SuppressWarnings("unused") public static final VersionInfo FACTORY = new VersionInfo(7);
  public Long id;
  public long userId;
  public String ticketId;
  public String label;
  public String description;
  public String origin;
  public String ownerId;
  public boolean deleted;
  public UploadState uploadState;

  @Override public final void init(Cursor cursor) {
    this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
    Long value1 = o_2.r(cursor, cursor.getColumnIndex("USER_ID"));
    // A null USER_ID keeps the existing userId, -1 after the no-arg constructor.
    this.userId = value1 != null ? value1 : this.userId;
    String value2 = o_2.u(cursor, cursor.getColumnIndex("TICKET_ID"));
    this.ticketId = value2;
    String value3 = o_2.u(cursor, cursor.getColumnIndex("LABEL"));
    this.label = value3;
    String value4 = o_2.u(cursor, cursor.getColumnIndex("DESCRIPTION"));
    this.description = value4;
    String value5 = o_2.u(cursor, cursor.getColumnIndex("ORIGIN"));
    this.origin = value5;
    String value6 = o_2.u(cursor, cursor.getColumnIndex("OWNER_ID"));
    this.ownerId = value6;
    boolean value7 = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
    this.deleted = value7;
    // The current uploadState is passed to o_2.v together with the column index.
    UploadState value8 = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"), this.uploadState);
    this.uploadState = value8;
  }

  @Override public final Long getId() {
    return this.id;
  }

  @Override public final void setId(Long v) {
    this.id = v;
  }

  /**
   * The argument is ignored; userId stays 0 and uploadState stays null, unlike the no-arg
   * constructor.
   */
  public AledTicket(int i) {
  }

  @Override public final void fillContentValues(ContentValues values) {
    o_2.D(values, "USER_ID", this.userId);
    o_2.E(values, "TICKET_ID", this.ticketId);
    o_2.E(values, "LABEL", this.label);
    o_2.E(values, "DESCRIPTION", this.description);
    o_2.E(values, "ORIGIN", this.origin);
    o_2.E(values, "OWNER_ID", this.ownerId);
    o_2.C(values, "IS_DELETED", this.deleted);
    o_2.B(values, "UPLOAD_STATE", this.uploadState);
  }

  public AledTicket() {
    this.userId = -1L;
    this.uploadState = UploadState.UPLOADED;
  }

  /**
   * Maps "_id" to ticketId and "owner" to ownerId, and the other keys by their own names. id,
   * userId, deleted and uploadState are left untouched, so on a ticket loaded by init only the
   * text fields change.
   */
  public final void parseFromJson(JsonObject json) {
    this.ticketId = ApiDataHelper.optString(json, "_id");
    this.label = ApiDataHelper.optString(json, "label");
    this.description = ApiDataHelper.optString(json, "description");
    this.origin = ApiDataHelper.optString(json, "origin");
    this.ownerId = ApiDataHelper.optString(json, "owner");
  }
}
