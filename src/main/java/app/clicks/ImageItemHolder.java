/*
 * Header row holder; MenuAdapter sets its binding in createHeaderHolder before bindHeader reads
 * it.
 */
package app.clicks;

import app.adapter2.PdfViewHolder;

import android.view.View;

import app.ui.binding.ImageTextItemBinding;

public final class ImageItemHolder extends PdfViewHolder {
    public ImageTextItemBinding binding;

    public ImageItemHolder(View itemView) {
        super(itemView);
    }
}
