/*
 * Filter that returns empty FilterResults for every query and publishes nothing. Filtering
 * therefore never changes the displayed data.
 */
package fr.cytelix.fluidtech.activity;

import android.widget.Filter;

public final class NoOpFilter extends Filter {
    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        return new Filter.FilterResults();
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
    }
}
