/*
 * View holder whose item view is the binding's card view; it keeps the binding so the card's child
 * views stay reachable.
 */
package app.intervention.form;

import app.adapter2.PdfViewHolder;
import app.ui.binding.InflatedLayoutBinding;

public final class ItemViewHolder extends PdfViewHolder {
    public final InflatedLayoutBinding itemBinding;

    public ItemViewHolder(InflatedLayoutBinding itemBinding) {
        super(itemBinding.getCardView());
        this.itemBinding = itemBinding;
    }
}
