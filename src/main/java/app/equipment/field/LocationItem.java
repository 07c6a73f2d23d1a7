/*
 * Editable field that shows where the equipment is, as a map with a value and a model. readValue
 * takes both from the JSON location object. defaultValue builds the shipping-entity map when a
 * leasing id is set, the warehouse map when a warehouse is set, and otherwise an empty value.
 * getDisplayText puts a localized label line in front of the value according to the model, and a
 * click passes the field to a MultiActionListener with code 14.
 */
package app.equipment.field;

import android.content.Context;
import android.view.View;

import app.adapter.DialogHost;
import app.compat.ErrorLogger;
import app.json.ApiDataHelper;
import app.ui.MultiActionListener;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.loka.R;
import fr.cytelix.loka.model.Equipment;

import java.util.HashMap;
import java.util.Map;

public final class LocationItem extends EquipmentField {
    public LocationItem(Equipment equipment, Context context, DialogHost dialogHost, JsonObject json) {
        super(CommunityMaterial.Icon.cmd_cube_send, equipment, context, dialogHost, json);
        this.load();
        this.setTitle(this.context.getString(R.string.field_location));
    }

    @Override
    public CharSequence getDisplayText() {
        Object model = ((Map) this.resolveValue()).get("model");
        Context ctx = this.context;
        // A model of warehouse gives the warehouse label plus a line break as the prefix; any
        // other model gives no prefix.
        String prefix = model != null && "warehouse".equals(((Map) this.resolveValue()).get("model")) ? ctx.getString(R.string.field_warehouse) + "\n" : "";
        Object model2 = ((Map) this.resolveValue()).get("model");
        // A model of shippingEntity replaces that prefix with the shipping-entity label, so at
        // most one label line appears, e.g. shippingEntity with value Depot A shows the label, a
        // newline, then Depot A.
        String suffix = model2 != null && "shippingEntity".equals(((Map) this.resolveValue()).get("model")) ? ctx.getString(R.string.field_shipping_entity) + "\n" : prefix;
        return ErrorLogger.newBuilder(suffix)
                .append((String) ((Map) this.resolveValue()).get("value"))
                .toString();
    }

    @Override
    public View.OnClickListener getClickListener() {
        return new MultiActionListener(14, this);
    }

    @Override
    public Object readValue() {
        HashMap<String, String> result;
        JsonObject location = this.jsonObject.getAsJsonObject("location");
        // A missing location object yields null, which isEmpty treats as empty.
        if (location == null) {
            result = null;
        } else {
            String value = ApiDataHelper.optString(location, "value");
            String model = ApiDataHelper.optString(location, "model");
            result = new HashMap();
            result.put("value", value);
            result.put("model", model);
        }
        return result;
    }

    @Override
    public Object defaultValue() {
        Equipment equipment = this.equipment;
        HashMap location;
        // A leasing id takes precedence over a warehouse when both are set.
        if (equipment.currentLeasingId != null) {
            location = ShippingEntityItem.buildEntityMap(equipment);
        } else if (equipment.warehouse != null) {
            location = WarehouseItem.buildWarehouseMap(equipment);
        } else {
            location = new HashMap();
            location.put("value", "");
            location.put("model", "Warehouse");
        }
        return location;
    }

    @Override
    public void prepare() {
        this.emptyText = this.context.getString(R.string.equipment_detail_no_location);
    }

    @Override
    public boolean isEmpty(Object value) {
        Map location = (Map) value;
        return location == null || location.isEmpty();
    }

    @Override
    public boolean canEdit() {
        return true;
    }
}
