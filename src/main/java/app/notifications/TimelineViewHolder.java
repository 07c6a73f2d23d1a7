package app.notifications;

import S0.w0_2;

import app.ui.binding.TimelineBinding;

/**
 * Uses the binding's root as the item view and keeps the binding.
 */
public final class TimelineViewHolder extends w0_2 {
    public final TimelineBinding binding;

    public TimelineViewHolder(TimelineBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
