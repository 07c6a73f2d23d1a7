package com.google.android.gms.internal.mlkit_vision_barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Inflates menus whose icons follow the theme (see T_2.h).
 */
public final class y0_2 {

    private y0_2() {
    }

    /** Inflates the menu resource into the menu, icons tinted with the theme's colorControlNormal. */
    public static void a(MenuInflater inflater, Context context, int menuRes, Menu menu) {
        T_2.h(inflater, context, menuRes, menu);
    }

    /**
     * Same as a, and when showOverflowIcons is true the icons of the items in the overflow menu are
     * shown too.
     */
    @SuppressLint("RestrictedApi")
    public static void b(MenuInflater inflater, Context context, int menuRes, Menu menu, boolean showOverflowIcons) {
        T_2.h(inflater, context, menuRes, menu);
        if (showOverflowIcons && menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }
}
