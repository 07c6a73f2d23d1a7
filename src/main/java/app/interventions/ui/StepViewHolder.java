package app.interventions.ui;

import S0.w0_2;

import app.ui.binding.ToolbarPagerBinding;

/**
 * The card view of the item binding is the row's root view.
 */
public final class StepViewHolder extends w0_2 {
    public final ToolbarPagerBinding binding;

    public StepViewHolder(ToolbarPagerBinding toolbarPagerBinding) {
        super(toolbarPagerBinding.getCardView());
        this.binding = toolbarPagerBinding;
    }
}
