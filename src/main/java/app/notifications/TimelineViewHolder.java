/*
 * Row holder that keeps a timeline binding and hands its root view to the base holder as the item
 * view.
 */
package app.notifications;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TimelineBinding;

public final class TimelineViewHolder extends RecyclerView.ViewHolder {
    public final TimelineBinding binding;

    public TimelineViewHolder(TimelineBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
