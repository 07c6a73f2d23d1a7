/*
 * Maps a product between the server's JSON, a row of the PRODUCT SQLite table and the public
 * fields on the object. fromJson looks up the local product by its server id and keeps it
 * unchanged if its updatedAt is at least as recent as the JSON's. Otherwise it overwrites the
 * fields from the JSON and passes the product to Z3_2.m. init fills the fields from a cursor row
 * and save writes the same columns back. rowId links the object to its row: it is null until save
 * inserts it, and delete and update target that row by id.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.badge.AnalyticsTracker;
import app.badge.SqlMigration;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import fr.cytelix.solica.utils.Tools;
import fr.cytelix.utils.JsonValue;

import java.util.Date;

public class Product implements SqlMigration {

    /**
     * Local SQLite row id, not the server id; while it is null, save inserts a new row instead of
     * updating one.
     */
    public Long rowId;
    public String productId;
    public String label;
    public int defaultQuantity;
    public String unit;
    public String reference;
    public String description;
    public String company;
    public String image;

    /**
     * These three values stay as JSON rather than being split into columns, and save writes each
     * to a single column.
     */
    public JsonValue categories;
    public JsonValue dealerPrices;
    public JsonValue customFields;

    public Date createdAt;
    public Date updatedAt;


    public static Product fromJson(final JsonObject data) {
        // Parsed before any field is touched so the local copy can be compared with it and, if it
        // is newer or equal, returned untouched.
        Date jsonUpdateDate = q0_2.o(ApiDataHelper.optString(data, "updatedAt"));

        // Try to find local record
        Product product = DatabaseQueries.findProduct(data.get("_id").getAsString());
        if (product == null) {
            product = new Product();
        }
        // A local record is returned unchanged when its updatedAt is equal to or later than the
        // JSON's, so a repeated sync of the same payload leaves it as is. For example, local 10:00
        // against JSON 10:00 returns here, while JSON 10:05 falls through and overwrites. A
        // freshly created product has a null updatedAt and always falls through.
        if (product.updatedAt != null && product.updatedAt.compareTo(jsonUpdateDate) >= 0) {
            return product;
        }

        product.productId = data.get("_id").getAsString();
        product.label = ApiDataHelper.optString(data, "label");
        product.defaultQuantity = ApiDataHelper.optInt(data, "defaultQuantity", 0);
        product.unit = ApiDataHelper.optString(data, "unit");
        product.reference = ApiDataHelper.optString(data, "reference");
        product.description = ApiDataHelper.optString(data, "description");
        product.image = ApiDataHelper.optString(data, "image");

        // Each JSON-valued field is replaced only when the key is present and not JSON null, so an
        // absent key keeps the value the local record already had.
        JsonElement jsonField = data.get("customFields");
        if (jsonField != null && !(jsonField instanceof JsonNull)) {
            product.customFields = new JsonValue(jsonField);
        }
        jsonField = data.get("dealerPrices");
        if (jsonField != null && !(jsonField instanceof JsonNull)) {
            product.dealerPrices = new JsonValue(jsonField);
        }
        jsonField = data.get("categories");
        if (jsonField != null && !(jsonField instanceof JsonNull)) {
            product.categories = new JsonValue(jsonField);
        }

        product.company = ApiDataHelper.optString(data, "company");

        // Parsed from the same string as jsonUpdateDate, so the stored date is the one the next
        // staleness check compares against.
        product.updatedAt = q0_2.o(ApiDataHelper.optString(data, "updatedAt"));
        product.createdAt = q0_2.o(ApiDataHelper.optString(data, "createdAt"));

        // Reached only after every field is set. The same object is returned whether it was found
        // locally or newly created.
        Z3_2.m(product);

        return product;
    }


    /**
     * Returns an empty string when no image is set or when building the URL throws. The exception
     * is logged, not rethrown, so a bad image value does not reach the caller as an error.
     */
    public final String getImage(String size) {
        String url = "";
        try {
            if (TextUtils.isEmpty(image)) {
                return url;
            }
            return Tools.buildImageUrl(image, size, null);
        } catch (Exception e) {
            ErrorLogger.logError(AnalyticsTracker.Companion, e);
        }
        return url;
    }


    @Override
    public final void delete(SQLiteDatabase db) {
        db.delete("PRODUCT",
                "id = ?", new String[]{String.valueOf(rowId)});
    }


    @Override
    public final void init(Cursor cursor) {
        rowId = o_2.r(cursor, cursor.getColumnIndex("ID"));
        productId = o_2.u(cursor, cursor.getColumnIndex("PRODUCT_ID"));
        label = o_2.u(cursor, cursor.getColumnIndex("LABEL"));
        defaultQuantity = o_2.m(cursor, cursor.getColumnIndex("DEFAULT_QUANTITY"));
        unit = o_2.u(cursor, cursor.getColumnIndex("UNIT"));
        reference = o_2.u(cursor, cursor.getColumnIndex("REFERENCE"));
        description = o_2.u(cursor, cursor.getColumnIndex("DESCRIPTION"));
        categories = o_2.o(cursor, cursor.getColumnIndex("CATEGORIES"));
        company = o_2.u(cursor, cursor.getColumnIndex("COMPANY"));
        updatedAt = o_2.k(cursor, cursor.getColumnIndex("UPDATED_AT"));
        createdAt = o_2.k(cursor, cursor.getColumnIndex("CREATED_AT"));
        image = o_2.u(cursor, cursor.getColumnIndex("IMAGE"));
        customFields = o_2.o(cursor, cursor.getColumnIndex("CUSTOM_FIELDS"));
        dealerPrices = o_2.o(cursor, cursor.getColumnIndex("DEALER_PRICES"));

    }


    @Override
    public final void save(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();

        o_2.E(cv, "PRODUCT_ID", productId);
        o_2.E(cv, "LABEL", label);
        cv.put("DEFAULT_QUANTITY", defaultQuantity);
        o_2.E(cv, "UNIT", unit);
        o_2.E(cv, "REFERENCE", reference);
        o_2.E(cv, "DESCRIPTION", description);
        o_2.z(cv, "CATEGORIES", categories);
        o_2.E(cv, "COMPANY", company);
        o_2.G(cv, "UPDATED_AT", updatedAt);
        o_2.G(cv, "CREATED_AT", createdAt);
        o_2.E(cv, "IMAGE", image);
        o_2.z(cv, "CUSTOM_FIELDS", customFields);
        o_2.z(cv, "DEALER_PRICES", dealerPrices);

        // The insert stores the new row id in rowId, so the next save updates that row instead of
        // inserting a duplicate.
        if (rowId == null) {
            rowId = db.insert("PRODUCT", null, cv);
        } else {
            db.update("PRODUCT", cv, "id = ?", new String[]{String.valueOf(rowId)});
        }
    }

}
