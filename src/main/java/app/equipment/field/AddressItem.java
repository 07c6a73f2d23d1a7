/*
 * Shows, read-only, the full address of the equipment's current location. It looks up the entity
 * with the equipment's currentLocation id, then that entity's default address id, then the address
 * record. getDisplayText and defaultValue walk the same lookup chain, and both fall back to an
 * empty string when any link is missing, which isEmpty then treats as empty. The constructor calls
 * load() before setting the title from a string resource.
 */
package app.equipment.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.adapter.DialogHost;
import app.dao.DatabaseQueries;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.loka.R;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.solica.model.Address;
import fr.cytelix.solica.model.Entity;

public final class AddressItem extends EquipmentField {
    public AddressItem(Equipment equipment, Context context, DialogHost dialogHost, JsonObject json) {
        super(CommunityMaterial.Icon3.cmd_target, equipment, context, dialogHost, json);
        this.load();
        this.setTitle(this.context.getString(R.string.equipment_detail_shelf_label));
    }

    @Override
    public CharSequence getDisplayText() {
        Address address;
        Entity currentLocation = DatabaseQueries.findEntity(this.equipment.currentLocation);
        if (currentLocation != null) {
            String addressId = currentLocation.getDefaultAddress();
            // A null id and a missing address record both end in the empty-string fallback, and
            // address is assigned inside the condition only when the id is non-null.
            if (!(addressId == null || (address = DatabaseQueries.findAddress(addressId)) == null)) {
                return address.getFullAddress();
            }
        }
        return "";
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public Object readValue() {
        return null;
    }

    @Override
    public Object defaultValue() {
        Address address;
        Entity currentLocation = DatabaseQueries.findEntity(this.equipment.currentLocation);
        if (currentLocation != null) {
            String addressId = currentLocation.getDefaultAddress();
            if (!(addressId == null || (address = DatabaseQueries.findAddress(addressId)) == null)) {
                return address.getFullAddress();
            }
        }
        return "";
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isEmpty(Object value) {
        return TextUtils.isEmpty((String) value);
    }

    @Override
    public boolean canEdit() {
        return false;
    }
}
