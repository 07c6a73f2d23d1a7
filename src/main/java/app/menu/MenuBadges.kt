package app.menu

import android.view.MenuItem
import app.badge.BadgeController
import app.ui.binding.FormBinding2

/** Count badges on menu items whose action layout is menu_item_badge (an icon with a label). */
object MenuBadges {

    /**
     * The badge of the menu item's action view. The caller decides what a tap on it does (set a
     * listener on binding.root), since a menu item with an action view gets no item click.
     */
    @JvmStatic
    fun from(item: MenuItem): BadgeController =
        BadgeController(FormBinding2.bindIconText(item.actionView!!))
}
