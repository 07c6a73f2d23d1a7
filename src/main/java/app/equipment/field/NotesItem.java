/*
 * Read-only field whose display text and default value are both the equipment's name. It keeps no
 * state of its own, has no click action, and counts a null or empty name as empty.
 */
package app.equipment.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.adapter.DialogHost;
import com.mikepenz.iconics.typeface.IIcon;

import com.google.gson.JsonObject;

import fr.cytelix.loka.model.Equipment;

public final class NotesItem extends EquipmentField {
    public NotesItem(IIcon icon, Equipment equipment, Context context, DialogHost dialogHost, JsonObject json) {
        super(icon, equipment, context, dialogHost, json);
    }

    @Override
    public CharSequence getDisplayText() {
        return this.equipment.getName();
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
        // Both this method and getDisplayText call getName directly, so the shown text does not
        // pass through the resolved value.
        return this.equipment.getName();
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
