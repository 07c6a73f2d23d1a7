package fr.cytelix.solica.interventions.process.components.pdf;

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Only position 0 differs from the one-span default.
 */
public final class GridSpanSizeLookup extends SpanSizeLookup {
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
