package app.interventions.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ToolbarPagerBinding;

/**
 * The card view of the item binding is the row's root view.
 */
public final class StepViewHolder extends RecyclerView.ViewHolder {
    public final ToolbarPagerBinding binding;

    public StepViewHolder(ToolbarPagerBinding toolbarPagerBinding) {
        super(toolbarPagerBinding.getCardView());
        this.binding = toolbarPagerBinding;
    }
}
