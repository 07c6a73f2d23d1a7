/*
 * Holder for the empty-state row; it carries only its item view.
 */
package app.clicks;

import app.adapter2.PdfViewHolder;

import android.view.View;

public final class EmptyItemHolder extends PdfViewHolder {
    public EmptyItemHolder(View itemView) {
        super(itemView);
    }
}
