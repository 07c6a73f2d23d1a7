package app.equipment.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.dao.EquipmentCategoryDao;
import app.dao.EquipmentTypeDao;
import com.mikepenz.iconics.typeface.IIcon;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.loka.model.EquipmentCategory;
import fr.cytelix.loka.model.EquipmentType;

import app.adapter.DialogHost;

import com.google.gson.JsonObject;

public final class CategoryItem extends EquipmentField {
    public CategoryItem(IIcon icon, Equipment equipment, Context context, DialogHost dialogHost, JsonObject json) {
        super(icon, equipment, context, dialogHost, json);
    }

    @Override
    public CharSequence getDisplayText() {
        return (String) this.resolveValue();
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
        String label;
        EquipmentType type = (EquipmentType) EquipmentTypeDao.INSTANCE.findByRemoteId(this.equipment.equipmentType);
        EquipmentCategory category = (EquipmentCategory) EquipmentCategoryDao.INSTANCE.getById(type != null ? type.category : "");
        if (category != null && !TextUtils.isEmpty(label = category.getLabel())) {
            return label;
        }
        return null;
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
