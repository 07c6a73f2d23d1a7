/*
 * View holder that passes an EmptyRangeBinding's root view to its parent and keeps the binding in
 * a final field.
 */
package fr.cytelix.alia.adapter;

import app.adapter2.PdfViewHolder;

import app.ui.binding.EmptyRangeBinding;

public final class BindingViewHolder extends PdfViewHolder {
    public final EmptyRangeBinding binding;

    public BindingViewHolder(EmptyRangeBinding emptyRangeBinding) {
        super(emptyRangeBinding.root);
        this.binding = emptyRangeBinding;
    }
}
