package com.google.android.gms.internal.mlkit_vision_barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Inflates menus whose icons follow the theme.
 */
public final class y0_2 {

    private y0_2() {
    }

    /** Inflates the menu resource into the menu, icons tinted with the theme's colorControlNormal. */
    public static void a(MenuInflater inflater, Context context, int menuRes, Menu menu) {
        inflater.inflate(menuRes, menu);
        TypedArray attrs = context.obtainStyledAttributes(new int[]{fr.cytelix.solica.R.attr.colorControlNormal});
        try {
            if (!attrs.hasValue(0)) {
                return;
            }
            int color = attrs.getColor(0, 0);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                Drawable icon = item.getIcon();
                if (icon != null) {
                    Drawable wrapped = DrawableCompat.wrap(icon.mutate());
                    DrawableCompat.setTint(wrapped, color);
                    item.setIcon(wrapped);
                }
            }
        } finally {
            attrs.recycle();
        }
    }

    /**
     * Same as a, and when showOverflowIcons is true the icons of the items in the overflow menu are
     * shown too.
     */
    @SuppressLint("RestrictedApi")
    public static void b(MenuInflater inflater, Context context, int menuRes, Menu menu, boolean showOverflowIcons) {
        a(inflater, context, menuRes, menu);
        if (showOverflowIcons && menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }
}
