/*
 * IconicsDrawable subclass that sets its tint, padding and size from its constructors.
 * setIconPadding and setIconSize pass their dp argument through N5_2.e before applying it.
 * setTintColor recolors the icon with a color filter. The context field must be set before any of
 * these helpers run, because they read it.
 */
package fr.cytelix.basemodule.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.mikepenz.iconics.IconicsDrawable;

import compat.ThemeColors;
import com.mikepenz.iconics.typeface.IIcon;

public final class TintedIconDrawable extends IconicsDrawable {

    public Context context;

    /**
     * When large is true, the tint argument is ignored and a theme color is used with size 28.
     * Otherwise the given tint is used with size 20. A null large throws NullPointerException on
     * unboxing.
     */
    public TintedIconDrawable(Context context, IIcon iIcon, int tint, Boolean large) {
        super(context, iIcon);

        // Assigned before the setters below because setIconPadding, setIconSize and
        // setTintResource read this field.
        this.context = context;
        if (large) {
            Object lock = ThemeColors.lock;
            setTintColor(ThemeColors.getColor(context, 2131100492));
            setIconPadding(4);
            setIconSize(28);
        } else {
            setTintColor(tint);
            setIconPadding(4);
            setIconSize(20);
        }
    }

    /**
     * Both branches use the same theme color and padding 4; large only switches the size between
     * 28 and 20.
     */
    public TintedIconDrawable(Context context, IIcon iIcon, Boolean large) {
        super(context, iIcon);

        this.context = context;
        if (large) {
            Object lock = ThemeColors.lock;
            setTintColor(ThemeColors.getColor(context, 2131100492));
            setIconPadding(4);
            setIconSize(28);
        } else {
            Object lock = ThemeColors.lock;
            setTintColor(ThemeColors.getColor(context, 2131100492));
            setIconPadding(4);
            setIconSize(20);
        }
    }

    /**
     * Stores only the context; no tint, padding or size is applied here.
     */
    public TintedIconDrawable(Context context, IIcon iIcon) {
        super(context, iIcon);

        this.context = context;
    }

    public TintedIconDrawable(Context context, IIcon iIcon, int tint) {
        super(context, iIcon);

        this.context = context;
    }

    /**
     * SRC_IN keeps the icon's alpha shape and replaces its color with the given one. The drawable
     * is then invalidated so it redraws.
     */
    public final void setTintColor(int color) {
        this.setIconColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        this.invalidateThis();
    }

    public final void setTintResource(int color) {
        Object lock = ThemeColors.lock;
        setTintColor(ThemeColors.getColor(context, color));
    }

    public final void setIconPadding(int dp) {
        int px = N5_2.e(context, dp);
        this.setPaddingPx(px);
    }

    /**
     * Sets each dimension in turn, updating the bounds after each one. The final bounds are a
     * square of the converted value on both sides.
     */
    public final void setIconSize(int dp) {
        int px = N5_2.e(context, dp);
        this.setSizeXPx(px);
        this.setBounds(0, 0, px, this.getSizeYPx());
        this.setSizeYPx(px);
        this.setBounds(0, 0, this.getSizeXPx(), px);
    }
}
