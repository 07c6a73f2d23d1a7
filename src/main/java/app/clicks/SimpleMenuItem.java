/*
 * Menu entry with a fixed icon and label and no badge. Its badge count and background are always
 * null and the badge is never marked visible, so MenuAdapter hides the badge view for it.
 * MenuAdapter reads highlighted to draw the label in the theme's primary colour in sections whose
 * position is not 0.
 */
package app.clicks;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsDrawable;

import com.mikepenz.iconics.typeface.IIcon;

import fr.cytelix.solica.model.CurrentUser;

public final class SimpleMenuItem implements MenuItem2 {
    public Runnable action;
    public boolean highlighted;
    public IIcon iconSource;
    public String label;

    public SimpleMenuItem(IIcon iconSource, String label, Runnable action) {
        this.iconSource = iconSource;
        this.label = label;
        this.action = action;
    }

    @Override
    public final Drawable getIcon(Context context, CurrentUser currentUser) {
        // A new drawable is built on each call, so each bind gets its own instance.
        return new IconicsDrawable(context, iconSource);
    }

    @Override
    public final String getLabel(Context context) {
        return label;
    }

    @Override
    public final Integer getBadgeCount(Context context, CurrentUser user) {
        return null;
    }

    @Override
    public final Integer getBadgeBackground() {
        return null;
    }

    @Override
    public final boolean isBadgeVisible(Context context) {
        return false;
    }

    public SimpleMenuItem() {}
}
