package fr.cytelix.solica.interventions.process.components.pdf;

import adapter2.SpanLookup;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Only position 0 differs from the one-span default.
 */
public final class GridSpanSizeLookup extends SpanLookup {
    public final GridLayoutManager manager;

    public GridSpanSizeLookup(GridLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        // The first item takes the manager's span value, every other item a single span.
        if(position == 0) {
            return manager.getSpanCount();
        }
        return 1;
    }
}
