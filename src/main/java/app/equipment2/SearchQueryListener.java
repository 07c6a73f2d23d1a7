/*
 * Feeds SearchView text into the equipment list's searchQuery and reloads the list whenever the
 * text differs from the stored query.
 */
package app.equipment2;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.widget.SearchView.OnQueryTextListener;

public final class SearchQueryListener implements OnQueryTextListener {

    public final EquipmentListPage.EquipmentListFragment fragment;
    public final SearchView searchView;

    public SearchQueryListener(EquipmentListPage.EquipmentListFragment fragment, SearchView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        EquipmentListPage.EquipmentListFragment frg = this.fragment;
        // The stored query has trailing whitespace removed, so "pump  " is kept as "pump", while
        // the comparison uses the text as typed.
        if (!frg.searchQuery.equals(query)) {
            frg.searchQuery = query.replaceAll("\\s+$", "");
            frg.loadEquipments();
        }

        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        EquipmentListPage.EquipmentListFragment frg = this.fragment;
        // Submitting also clears focus. Returning false lets SearchView run its default submit
        // handling, whereas text changes return true to mark them handled.
        if (!frg.searchQuery.equals(query)) {
            frg.searchQuery = query.replaceAll("\\s+$", "");
            frg.loadEquipments();
            this.searchView.clearFocus();
        }

        return false;
    }
}
