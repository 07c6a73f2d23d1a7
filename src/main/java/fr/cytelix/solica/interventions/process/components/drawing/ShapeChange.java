/*
 * Records one change to a shape as its id, a type string, and the old and new values as strings.
 * toJson always writes all four keys: a null or empty value string becomes a JSON null, and any
 * other value is passed through N5_2.u and the result is added.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.text.TextUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;

public final class ShapeChange {
    public long shapeId;
    public String type;
    public String oldValues;
    public String newValues;

    public ShapeChange(long shapeId, String type, String oldValues, String newValues) {
        this.shapeId = shapeId;
        this.type = type;
        this.oldValues = oldValues;
        this.newValues = newValues;
    }

    public ShapeChange() {}

    public com.google.gson.JsonObject toJson() {
        com.google.gson.JsonObject jObj = new com.google.gson.JsonObject();
        jObj.addProperty("shapeId", shapeId);
        jObj.addProperty("type", type);
        if(!TextUtils.isEmpty(oldValues)) {
            jObj.add("oldValues", N5_2.u(oldValues));
        } else {
            jObj.add("oldValues", null);
        }
        if(!TextUtils.isEmpty(newValues)) {
            jObj.add("newValues", N5_2.u(newValues));
        } else {
            jObj.add("newValues", null);
        }
        return jObj;
    }
}
