package com.google.android.gms.internal.mlkit_vision_barcode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.timetracking.MealHotel;
import fr.cytelix.utils.JsonValue;

/**
 * The meals and hotels of a time tracking, stored as a JSON array of {"type": typeId,
 * "customFields": {...}}; and the table description of one ALIA model (kind: 0 absence attachment,
 * 1 absence type, 3 time tracking range, 4 time tracking type, 5 employee).
 * <p>
 * It has the members the DAOs read of a table (tableName, n, d); the table interfaces they cast
 * it to is UserRemoteTable (a TableDefinition).
 */
public final class u6_2 implements table.UserRemoteTable {

    /** Which model's table this describes. */
    public final int kind;

    public u6_2(int kind) {
        this.kind = kind;
    }

    public u6_2(int kind, int unused) {
        this.kind = kind;
    }

    /** The table of the model. */
    @Override
    public String tableName() {
        switch (kind) {
            case 0: return "ABSENCE_ATTACHMENT";
            case 1: return "ABSENCE_TYPE";
            case 3: return "ALIA_TIME_TRACKING_RANGE";
            case 4: return "ALIA_TIME_TRACKING_TYPE";
            case 5: return "EMPLOYEE";
            default: throw new IllegalStateException("No table for kind " + kind);
        }
    }

    /** The table of the model (see tableName). */
    @Override
    public String n() {
        return tableName();
    }

    /** The column holding the server id of a row. */
    @Override
    public String d() {
        switch (kind) {
            case 0: return "ID_S3";
            case 1: return "ABSENCE_TYPE_ID";
            case 4: return "TIME_TRACKING_TYPE_ID";
            case 5: return "EMPLOYEE_ID";
            default: throw new IllegalStateException("No remote id column for kind " + kind);
        }
    }

    /** The meals or hotels of the JSON array; empty for null or unreadable JSON. */
    public static List<MealHotel> v(JsonValue json) {
        List<MealHotel> items = new ArrayList<>();
        if (json == null) {
            return items;
        }
        JsonElement element;
        try {
            element = json.getJsonElement();
        } catch (Exception e) {
            return items;
        }
        if (element == null || !element.isJsonArray()) {
            return items;
        }
        for (JsonElement item : element.getAsJsonArray()) {
            if (!item.isJsonObject()) {
                continue;
            }
            JsonObject object = item.getAsJsonObject();
            JsonElement type = object.get("type");
            JsonElement customFields = object.get("customFields");
            items.add(new MealHotel(
                    customFields != null && customFields.isJsonObject() ? customFields.getAsJsonObject() : null,
                    type != null && type.isJsonPrimitive() ? type.getAsString() : null));
        }
        return items;
    }

    /** The JSON array of the meals or hotels (other elements are skipped). */
    public static JsonArray y(List<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            if (!(item instanceof MealHotel)) {
                continue;
            }
            MealHotel mealHotel = (MealHotel) item;
            JsonObject object = new JsonObject();
            object.addProperty("type", mealHotel.getTypeId());
            if (mealHotel.getCustomFields() != null) {
                object.add("customFields", mealHotel.getCustomFields());
            }
            array.add(object);
        }
        return array;
    }
}
