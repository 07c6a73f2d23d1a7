/*
 * View holder that wraps a ToolbarPagerBinding, whose card view becomes the item view;
 * AudioSyncClickListener uses its appBar as a progress bar.
 */
package app.interventions.ui;

import app.adapter2.PdfViewHolder;

import app.ui.binding.ToolbarPagerBinding;

public final class StepViewHolder extends PdfViewHolder {
    public final ToolbarPagerBinding binding;

    public StepViewHolder(ToolbarPagerBinding toolbarPagerBinding) {
        super(toolbarPagerBinding.getCardView());
        this.binding = toolbarPagerBinding;
    }
}
