package app.adapter2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The base of the app's list item holders: a RecyclerView view holder over the item's view. */
public abstract class PdfViewHolder extends RecyclerView.ViewHolder {

    public PdfViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
