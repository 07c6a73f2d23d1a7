/*
 * Read-only field that shows how many attachments the equipment has, as a plural string resource.
 * The count is taken once in the constructor and then serves as the default value, for hasContent
 * and as the plural quantity. A null or non-positive count is empty, and prepare sets the
 * no-attachment text.
 */
package app.equipment.field;

import android.content.Context;
import android.view.View;

import app.adapter.DialogHost;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.loka.R;
import fr.cytelix.loka.model.Equipment;

public final class AttachmentsItem extends EquipmentField {
    public final int count;

    public AttachmentsItem(Equipment equipment, Context context, DialogHost dialogHost, JsonObject json) {
        super(CommunityMaterial.Icon3.cmd_paperclip, equipment, context, dialogHost, json);
        this.setTitle(this.context.getString(R.string.equipment_detail_attachments_label));
        // The count must be set before load(), since defaultValue returns it, and it is a snapshot
        // of the list size at construction.
        this.count = this.equipment.getAttachments().size();
        this.load();
    }

    @Override
    public boolean hasContent() {
        return this.count > 0;
    }

    @Override
    public CharSequence getDisplayText() {
        // The resolved Integer both picks the plural form and fills it, e.g. 3 selects the form
        // for 3 and inserts 3.
        return this.context.getResources().getQuantityString(R.plurals.attachment_count, (Integer) this.resolveValue(), this.resolveValue());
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
        return this.count;
    }

    @Override
    public void prepare() {
        this.emptyText = this.context.getResources().getString(R.string.equipment_detail_no_attachment);
    }

    @Override
    public boolean isEmpty(Object value) {
        Integer count = (Integer) value;
        return count == null || count.intValue() <= 0;
    }

    @Override
    public boolean canEdit() {
        return false;
    }
}
