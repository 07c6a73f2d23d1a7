/*
 * Placeholder field that always shows the no-ticket string resource. It holds no value, reads
 * nothing and cannot be edited, and isEmpty returns false for any value, so it never counts as
 * empty.
 */
package app.equipment.field;

import android.content.Context;
import android.view.View;

import app.adapter.DialogHost;
import com.mikepenz.iconics.typeface.IIcon;

import com.google.gson.JsonObject;

import fr.cytelix.loka.R;
import fr.cytelix.loka.model.Equipment;

public final class EmptyItem extends EquipmentField {
    public EmptyItem(IIcon icon, Equipment equipment, Context context, DialogHost dialogHost, JsonObject json) {
        super(icon, equipment, context, dialogHost, json);
    }

    @Override
    public CharSequence getDisplayText() {
        return this.context.getString(R.string.dashboard_ticket_no_ticket);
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
        return null;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isEmpty(Object value) {
        // Returning false for every value, null included, keeps the placeholder text from being
        // treated as missing content.
        return false;
    }

    @Override
    public boolean canEdit() {
        return false;
    }
}
