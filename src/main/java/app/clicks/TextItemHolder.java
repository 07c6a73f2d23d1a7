/*
 * Menu entry holder; MenuAdapter sets its binding in createItemHolder, and bindItem reads the
 * icon, label and badge views from it.
 */
package app.clicks;

import app.adapter2.PdfViewHolder;

import android.view.View;

import app.ui.binding.ItemTextMenuBinding;

public final class TextItemHolder extends PdfViewHolder {
    public ItemTextMenuBinding binding;

    public TextItemHolder(View itemView) {
        super(itemView);
    }
}
