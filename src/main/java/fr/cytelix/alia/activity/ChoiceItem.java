/*
 * Carries a position and an untyped payload object, both final and fixed when the item is built.
 */
package fr.cytelix.alia.activity;

import fr.cytelix.solica.utils.views.ViewSupportBase;

public final class ChoiceItem extends ViewSupportBase {
    public final int position;
    public final Object payload;

    public ChoiceItem(int position, Object payload) {
        this.position = position;
        this.payload = payload;
    }
}
