/*
 * View holder for a favorite row whose binding field is public and mutable; the constructor leaves
 * it null.
 */
package favorites;

import app.adapter2.PdfViewHolder;

import android.view.View;

import app.ui.binding.FavoriteItemBinding;

public final class RowHolder extends PdfViewHolder {

    public FavoriteItemBinding binding;

    public RowHolder(View view) {
        super(view);
    }
}
