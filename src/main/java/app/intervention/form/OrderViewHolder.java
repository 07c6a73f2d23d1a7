/*
 * Row holder for order summaries. Its binding stays null until SelectOrderAdapter's kind 0 path
 * assigns it after construction.
 */
package app.intervention.form;

import app.adapter2.PdfViewHolder;
import app.ui.binding.CardDiagramBinding;

import android.view.View;

public final class OrderViewHolder extends PdfViewHolder {
    public CardDiagramBinding binding;

    public OrderViewHolder(View itemView) {
        super(itemView);
    }
}
