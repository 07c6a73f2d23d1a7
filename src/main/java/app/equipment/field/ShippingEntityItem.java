/*
 * Editable field that shows the entity tied to the equipment's current lease, as a map with value
 * and model keys. buildEntityMap, which LocationItem also calls, finds the lease by
 * currentLeasingId and then the entity by the lease's billingEntityId, and uses the entity's label
 * as the value. readValue reads the same two keys from the JSON location object, and a click
 * passes the field to a MultiActionListener with code 12.
 */
package app.equipment.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.adapter.DialogHost;
import app.dao.DatabaseQueries;
import app.dao.LeaseDao;
import app.json.ApiDataHelper;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.loka.R;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.loka.model.Lease;
import fr.cytelix.solica.model.Entity;

import app.ui.MultiActionListener;

import java.util.HashMap;
import java.util.Map;

public final class ShippingEntityItem extends EquipmentField {
    public ShippingEntityItem(Equipment equipment, Context context, DialogHost dialogHost, JsonObject json) {
        super(CommunityMaterial.Icon.cmd_cube_send, equipment, context, dialogHost, json);
        this.load();
        this.setTitle(this.context.getString(R.string.field_shipping_entity));
    }

    /**
     * Always returns a map whose model is shippingEntity; the value is null when the leasing id is
     * empty, the lease or entity is missing, or the entity has no label.
     */
    public static HashMap buildEntityMap(Equipment equipment) {
        Entity entity;
        String name = null;
        Lease current = null;
        if (!TextUtils.isEmpty(equipment.currentLeasingId)) {
            String leasingId = equipment.currentLeasingId;
            current = LeaseDao.findById(leasingId);
        }
        // Each lookup runs only when the one before it succeeded, so a lease without a matching
        // entity still gives a map, with a null value.
        if (current != null && (entity = DatabaseQueries.findEntity(current.billingEntityId)) != null && entity.getLabel() != null) {
            name = entity.getLabel();
        }
        HashMap map = new HashMap();
        map.put("value", name);
        map.put("model", "shippingEntity");
        return map;
    }

    @Override
    public CharSequence getDisplayText() {
        // Returns the value entry, which is null when no entity label was found.
        return (String) ((Map) this.resolveValue()).get("value");
    }

    @Override
    public View.OnClickListener getClickListener() {
        return new MultiActionListener(12, this);
    }

    @Override
    public Object readValue() {
        HashMap<String, String> result;
        JsonObject location = this.jsonObject.getAsJsonObject("location");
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
        return ShippingEntityItem.buildEntityMap(this.equipment);
    }

    @Override
    public void prepare() {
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
