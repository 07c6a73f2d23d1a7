/*
 * View holder that passes the binding's root, cast to MaterialCardView, to PdfViewHolder, and
 * keeps the binding for later access to its views.
 */
package fr.cytelix.fluidtech.adapter;

import app.adapter2.PdfViewHolder;

import com.google.android.material.card.MaterialCardView;

import app.ui.binding.DrawPdfScreenBinding;

public final class CardViewHolder extends PdfViewHolder {
    public final DrawPdfScreenBinding holder;

    public CardViewHolder(DrawPdfScreenBinding holder) {
        // Throws ClassCastException if the binding's root is not a MaterialCardView.
        super((MaterialCardView) holder.root);

        this.holder = holder;
    }
}
