/*
 * List item whose only state is a final int position.
 */
package fr.cytelix.alia.fragment;

import recycler.ListItem;

public final class PositionItem extends ListItem {
    public final int position;

    public PositionItem(int position) {
        this.position = position;
    }
}
