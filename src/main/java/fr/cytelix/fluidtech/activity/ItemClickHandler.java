/*
 * Item click listener whose behavior is fixed by mode at construction. Mode 0 clears the adapter
 * view's focus. Any other mode stores the clicked position in the static
 * DetailItemModalFactory.selectedPosition.
 */
package fr.cytelix.fluidtech.activity;

import android.view.View;
import android.widget.AdapterView;

import fr.cytelix.loka.view.detailItem.modal.DetailItemModalFactory;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int mode;

    public ItemClickHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                int companion = ContainerActivity.INSTANCE;
                adapterView.clearFocus();
                return;
            // Writes shared static state, so the last click in any non-zero-mode list wins.
            default:
                DetailItemModalFactory.selectedPosition = position;
                return;
        }
    }
}
