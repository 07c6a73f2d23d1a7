/*
 * Runnable that rebuilds the letter index of the list fragment's letter list view; the fragment's
 * binding must be set when it runs.
 */
package app.equipment2;

import fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView;

public final class LetterIndexUpdater implements Runnable {

    public final EquipmentListPage.EquipmentListFragment fragment;

    public LetterIndexUpdater(EquipmentListPage.EquipmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.binding.letterListView
                .buildLetterIndex();
    }
}
