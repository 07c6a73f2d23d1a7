package text.watchers;

import android.view.View;

import androidx.core.view.GravityCompat;

import app.clicks.MenuItem2;
import app.clicks.SimpleMenuItem;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.controller.DrawerMenuItem;

/**
 * Row click of a side-menu section, by kind:
 * - 4: a row of a DrawerMenuItem section (owner); the drawer closes, then an AppMenuItem opens its
 *   screen and a SimpleMenuItem runs its action (when it has one).
 */
public final class MenuItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final MenuItem2 item;

    public MenuItemClickListener(int kind, Object owner, MenuItem2 item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default: {
                DrawerMenuItem section = (DrawerMenuItem) owner;
                section.activity.binding.drawerLayout.closeDrawer(GravityCompat.START);
                if (item instanceof AppMenuItem) {
                    section.activity.selectMenuItem((AppMenuItem) item);
                } else {
                    Runnable action = ((SimpleMenuItem) item).action;
                    if (action != null) {
                        action.run();
                    }
                }
            }
        }
    }
}
