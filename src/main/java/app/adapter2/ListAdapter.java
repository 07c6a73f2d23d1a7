package app.adapter2;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the app's RecyclerView adapters. Subclasses build their holders from the view type
 * and the RecyclerView they are shown in (the parent RecyclerView hands the adapter).
 */
public abstract class ListAdapter extends RecyclerView.Adapter<PdfViewHolder> {

    public abstract PdfViewHolder onCreateViewHolder(int viewType, RecyclerView parent);

    @Override
    public abstract void onBindViewHolder(PdfViewHolder holder, int position);

    @NonNull
    @Override
    public final PdfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(viewType, (RecyclerView) parent);
    }
}
