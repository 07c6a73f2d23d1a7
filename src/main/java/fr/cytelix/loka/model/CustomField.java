/*
 * Holds one custom field definition and moves it between a server JSON object read by fromJson, a
 * database row written by fillContentValues and read back by init, and the options JSON returned
 * by getJson. The local row id is kept apart from the server id customFieldId and is set only by
 * setId or init, never by fromJson. categoryId and position are not top-level JSON properties:
 * they are taken from inside the options object when it is parsed.
 */
package fr.cytelix.loka.model;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.work.n_2;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.gson.JsonObject;

import app.json.ApiDataHelper;

import fr.cytelix.utils.JsonValue;

public class CustomField
  implements CursorInitializer, IdentifiedRecord
{
  public static final n_2 FACTORY = new n_2(0);
  public String companyId;
  public String type;
  public String model;
  public String label;
  public String key;
  public String categoryId;
  public String customFieldId;
  public Long id;
  public int position;
  public JsonValue options;
  
  /**
   * The definition's options (required, values of a list...) as a JSON object; an empty object
   * when the field has none.
   */
  public final JsonObject getJson()
  {
    // A stored value that is an array or a primitive also gives a fresh empty object, and changes
    // to that fresh object are not kept.
    if (this.options == null || !this.options.getJsonElement().isJsonObject())
      return new JsonObject();
    return this.options.getJsonElement().getAsJsonObject();
  }

  @Override
  public final Long getId()
  {
    return this.id;
  }
  
  /**
   * Requires an "_id" property. The other top-level strings are read with ApiDataHelper.optString.
   */
  public final void fromJson(JsonObject json)
  {
    this.customFieldId = json.get("_id").getAsString();
    this.label = ApiDataHelper.optString(json, "label");
    this.type = ApiDataHelper.optString(json, "type");
    this.model = ApiDataHelper.optString(json, "model");
    this.key = ApiDataHelper.optString(json, "key");
    // Without an "options" key, options, categoryId and position keep their earlier values, so a
    // reused instance is not reset.
    if (json.has("options"))
    {
      JsonObject optionsJson = json.getAsJsonObject("options");
      this.options = new JsonValue(optionsJson);
      String str = ApiDataHelper.optString(optionsJson, "category");
      // An empty or missing category leaves categoryId as it was instead of storing an empty
      // string.
      if (!TextUtils.isEmpty(str)) {
        this.categoryId = str;
      }
      Integer index = ApiDataHelper.optInt(optionsJson, "index");
      // Example: options {"index": 3} sets position to 3. With no index, position keeps its
      // earlier value, which is 0 for a new instance.
      if (index != null) {
        this.position = index.intValue();
      }
    }
    this.companyId = ApiDataHelper.optString(json, "company");
  }
  
  /**
   * ID is not written here. The row key is handled through setId and getId.
   */
  @Override
  public final void fillContentValues(ContentValues values)
  {
    o_2.E(values, "CUSTOMFIELD_ID", this.customFieldId);
    values.put("POSITION", Integer.valueOf(this.position));
    o_2.E(values, "COMPANY_ID", this.companyId);
    o_2.E(values, "TYPE", this.type);
    o_2.E(values, "MODEL", this.model);
    o_2.E(values, "LABEL", this.label);
    o_2.E(values, "KEY", this.key);
    o_2.E(values, "CATEGORY_ID", this.categoryId);
    o_2.z(values, "OPTIONS", this.options);
  }
  
  @Override
  public final void setId(Long id)
  {
    this.id = id;
  }
  
  /**
   * Reads back every column fillContentValues writes, plus ID. Columns are looked up by name, so
   * the cursor's column order does not matter.
   */
  @Override
  public final void init(Cursor cursor)
  {
    this.id = o_2.r(cursor, cursor.getColumnIndex("ID"));
    this.customFieldId = o_2.u(cursor, cursor.getColumnIndex("CUSTOMFIELD_ID"));
    this.position = o_2.m(cursor, cursor.getColumnIndex("POSITION"));
    this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
    this.type = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
    this.model = o_2.u(cursor, cursor.getColumnIndex("MODEL"));
    this.label = o_2.u(cursor, cursor.getColumnIndex("LABEL"));
    this.key = o_2.u(cursor, cursor.getColumnIndex("KEY"));
    this.categoryId = o_2.u(cursor, cursor.getColumnIndex("CATEGORY_ID"));
    this.options = o_2.o(cursor, cursor.getColumnIndex("OPTIONS"));
  }
}
