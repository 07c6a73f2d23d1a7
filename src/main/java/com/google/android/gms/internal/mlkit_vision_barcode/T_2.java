package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.LatLng;

import fr.cytelix.solica.model.InterventionInfo;

/**
 * Menus whose icons follow the theme, and the map position of an intervention.
 */
public final class T_2 {

    private T_2() {
    }

    /** The intervention's position, or null when it has no latitude or longitude. */
    public static LatLng a(InterventionInfo intervention) {
        Double lat = intervention.getLat();
        Double lon = intervention.getLon();
        if (lat == null || lon == null) {
            return null;
        }
        return new LatLng(lat, lon);
    }

    /**
     * Inflates the menu resource into the menu and tints its icons with the theme's
     * colorControlNormal.
     */
    public static void h(MenuInflater inflater, Context context, int menuRes, Menu menu) {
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
}
