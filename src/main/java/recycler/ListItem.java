package recycler;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import app.badge.IdentifiedRecord;

/**
 * How a list differ tells rows apart: stored records (IdentifiedRecord) are the same item when
 * they have the same local id, other items when they are equal; a row is redrawn unless the old
 * and new items are equal.
 */
public abstract class ListItem extends DiffUtil.ItemCallback<Object> {

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        if (oldItem instanceof IdentifiedRecord && newItem instanceof IdentifiedRecord) {
            Long oldId = ((IdentifiedRecord) oldItem).getId();
            return oldId != null && oldId.equals(((IdentifiedRecord) newItem).getId());
        }
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return Objects.equals(oldItem, newItem);
    }
}
