/*
 * Describes an equipment type as received from the server and as kept in a local table. fromJson
 * maps a server object onto the fields and merges an optional "image" object into the files array.
 * fillContentValues writes nine data columns, and init reads those nine back plus ID. equals and
 * hashCode both go by equipmentTypeId alone.
 */
package fr.cytelix.loka.model;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.work.n_2;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.json.ApiDataHelper;

import fr.cytelix.utils.JsonValue;

public class EquipmentType
  implements CursorInitializer, IdentifiedRecord
{
  public static final n_2 FACTORY = new n_2(4);
  public String category;
  public String companyId;
  public JsonValue customFields;
  public String equipmentTypeId;
  public JsonValue files;
  public Long id;
  public boolean isArchived;
  public boolean isDeleted;
  public String type;
  public String updatedAt;
  
  @Override
  public final Long getId()
  {
    return this.id;
  }
  
  /**
   * Never returns null: a missing type reads as an empty string.
   */
  public final String getType()
  {
    String str = this.type;
    if (str == null) {
      str = "";
    }
    return str;
  }
  
  public final void fromJson(JsonObject json)
  {
    // Requires an "_id" property. The other strings are read with ApiDataHelper.optString.
    this.equipmentTypeId = json.get("_id").getAsString();
    this.type = ApiDataHelper.optString(json, "type");
    this.companyId = ApiDataHelper.optString(json, "company");
    JsonElement categoryElement = json.get("category");
    categoryElement.getClass();
    // Category is copied only when it is a JsonPrimitive; any other shape leaves the field unchanged.
    if ((categoryElement instanceof JsonPrimitive)) {
      this.category = categoryElement.getAsString();
    }
    // When customFields is absent it is reset to null, so re-parsing into an existing instance
    // does not carry old custom fields over.
    if (json.has("customFields")) {
      this.customFields = new JsonValue(json.get("customFields"));
    } else {
      this.customFields = null;
    }
    // false is passed as the default for both flags.
    this.isArchived = ApiDataHelper.optBoolean(json, "isArchived", false);
    this.isDeleted = ApiDataHelper.optBoolean(json, "isDeleted", false);
    JsonElement filesElement = json.get("files");
    JsonArray fileArray;
    // A files value that is not an array is replaced by an empty array, so files is never null
    // after fromJson.
    if ((filesElement != null) && ((filesElement instanceof JsonArray))) {
      fileArray = filesElement.getAsJsonArray();
    } else {
      fileArray = new JsonArray();
    }
    // The image object is stored together with the other files
    JsonElement imageElement = json.get("image");
    // When "files" was an array, adding the image also changes that array inside the passed-in
    // json, because getAsJsonArray returns the same object. Example: files [a, b] with image
    // object c stores [a, b, c]. With no files and an image that is not an object, it stores [].
    if ((imageElement != null) && ((imageElement instanceof JsonObject))) {
      fileArray.add(imageElement);
    }
    this.files = new JsonValue(fileArray);
    this.updatedAt = ApiDataHelper.optString(json, "updatedAt");
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other != null) && (getClass() == other.getClass()))
    {
      // An empty or null equipmentTypeId makes two distinct instances unequal, even when both lack
      // an id.
      if (TextUtils.isEmpty(this.equipmentTypeId)) {
        return false;
      }
      return this.equipmentTypeId.equals(((EquipmentType)other).equipmentTypeId);
    }
    return false;
  }
  
  @Override
  public final void fillContentValues(ContentValues values)
  {
    // UPDATED_AT is kept as the server's string, without any date parsing.
    o_2.E(values, "EQUIPMENT_TYPE_ID", this.equipmentTypeId);
    o_2.E(values, "TYPE", this.type);
    o_2.E(values, "CATEGORY", this.category);
    o_2.z(values, "FILES", this.files);
    o_2.E(values, "COMPANY_ID", this.companyId);
    o_2.C(values, "IS_DELETED", this.isDeleted);
    o_2.C(values, "IS_ARCHIVED", this.isArchived);
    o_2.E(values, "UPDATED_AT", this.updatedAt);
    o_2.z(values, "CUSTOM_FIELDS", this.customFields);
  }
  
  @Override
  public final void setId(Long id)
  {
    this.id = id;
  }
  
  @Override
  public final int hashCode()
  {
    // Uses the same field as equals, so equal types hash alike.
    return this.equipmentTypeId.hashCode();
  }
  
  @Override
  public final void init(Cursor cursor)
  {
    this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
    this.equipmentTypeId = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_TYPE_ID"));
    this.type = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
    this.category = o_2.u(cursor, cursor.getColumnIndex("CATEGORY"));
    this.files = o_2.o(cursor, cursor.getColumnIndex("FILES"));
    this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
    this.isDeleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
    this.isArchived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"));
    this.updatedAt = o_2.u(cursor, cursor.getColumnIndex("UPDATED_AT"));
    this.customFields = o_2.o(cursor, cursor.getColumnIndex("CUSTOM_FIELDS"));
  }
}
