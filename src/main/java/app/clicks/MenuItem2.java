/*
 * Contract each menu entry meets so MenuAdapter.bindItem can draw it: an icon, a label, and an
 * optional badge count with its styling.
 */
package app.clicks;

import android.content.Context;
import android.graphics.drawable.Drawable;

import fr.cytelix.solica.model.CurrentUser;

public interface MenuItem2 {
    Drawable getIcon(Context context, CurrentUser currentUser);
    String getLabel(Context context);
    Integer getBadgeCount(Context context, CurrentUser user);
    Integer getBadgeBackground();
    boolean isBadgeVisible(Context context);
}
