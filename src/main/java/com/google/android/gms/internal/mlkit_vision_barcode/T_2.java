package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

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
     * colorControlNormal (see y0_2.a).
     */
    public static void h(MenuInflater inflater, Context context, int menuRes, Menu menu) {
        y0_2.a(inflater, context, menuRes, menu);
    }
}
