/*
 * Tracks one photo of an equipment item: its file path, mobile id, a JSON of ids, a record status
 * and whether it should be or has been compressed. Rows are written by fillContentValues and read
 * back by init, with the local row id kept apart through setId. createImageFile creates a new
 * empty temporary .jpg file.
 */
package fr.cytelix.loka.model;

import app.compat.ErrorLogger;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r0_2;

import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;

import version.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EquipmentPhoto
  implements CursorInitializer, IdentifiedRecord
{
  public static final VersionInfo FACTORY = new VersionInfo(4);
  /**
   * A new photo starts marked to be compressed but not yet compressed, with status DIRTY.
   */
  public boolean compressed = false;
  public String equipmentId;
  public String filePath;
  public Long id;
  public JsonValue ids;
  public String mobileId;
  public boolean shouldCompress = true;
  public RecordStatus status = RecordStatus.DIRTY;
  
  public static File createImageFile(Context context)
    throws IOException
  {
    // The prefix is "JPEG_" plus a yyyyMMdd_HHmmssSSS timestamp and "_". File.createTempFile then
    // appends a generated part and ".jpg" in the directory given by the third argument. The fixed
    // UK locale keeps the timestamp format independent of the device locale. IOException
    // propagates if the file cannot be created.
    return File.createTempFile(ErrorLogger.concat("JPEG_", new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.UK).format(new Date()), "_"), ".jpg", r0_2.d(context));
  }
  
  @Override
  public final Long getId()
  {
    return this.id;
  }
  
  @Override
  public final void fillContentValues(ContentValues values)
  {
    o_2.E(values, "MOBILE_ID", this.mobileId);
    o_2.E(values, "FILE_PATH", this.filePath);
    // The status is added without naming a column, while init reads it back from STATUS.
    o_2.y(values, this.status);
    // The ids JSON goes to the column named IDS3, and init reads it from that same name.
    o_2.z(values, "IDS3", this.ids);
    o_2.E(values, "EQUIPMENT_ID", this.equipmentId);
    o_2.C(values, "SHOULD_COMPRESS", this.shouldCompress);
    o_2.C(values, "COMPRESSED", this.compressed);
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
    this.mobileId = o_2.u(cursor, cursor.getColumnIndex("MOBILE_ID"));
    this.filePath = o_2.u(cursor, cursor.getColumnIndex("FILE_PATH"));
    this.status = o_2.t(cursor, cursor.getColumnIndex("STATUS"), this.status);
    this.ids = o_2.o(cursor, cursor.getColumnIndex("IDS3"));
    this.equipmentId = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_ID"));
    this.shouldCompress = o_2.j(cursor, cursor.getColumnIndex("SHOULD_COMPRESS"));
    this.compressed = o_2.j(cursor, cursor.getColumnIndex("COMPRESSED"));
  }
}
