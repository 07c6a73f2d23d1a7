/*
 * Read-only field that shows, as a plural string, the number EditionRequestDao.countFailed returns
 * for the equipment's id. prepare sets the no-task empty text, and isEmpty treats only a null
 * count as empty, so a count of 0 still passes the emptiness check.
 */
package app.equipment.field;

import android.content.Context;
import android.view.View;

import app.adapter.DialogHost;
import app.dao.EditionRequestDao;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.loka.R;
import fr.cytelix.loka.model.Equipment;

public final class CountItem extends EquipmentField {

    public CountItem(CommunityMaterial.Icon2 icon, int iconColor, Equipment equipment, Context context, DialogHost dialogHost, JsonObject json) {
        super(icon, iconColor,equipment, context, dialogHost, json);
    }

    @Override
    public CharSequence getDisplayText() {
        // The same resolved Integer selects the plural form and fills it, e.g. 2 gives the form
        // for 2 with 2 inserted.
        return this.context.getResources().getQuantityString(R.plurals.task_count, (Integer) this.resolveValue(), this.resolveValue());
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
        return EditionRequestDao.countFailed(this.equipment.equipmentId);
    }

    @Override
    public void prepare() {
        this.emptyText = this.context.getString(R.string.equipment_detail_no_task);
    }

    @Override
    public boolean isEmpty(Object value) {
        return null == (Integer) value;
    }

    @Override
    public boolean canEdit() {
        return false;
    }
}
