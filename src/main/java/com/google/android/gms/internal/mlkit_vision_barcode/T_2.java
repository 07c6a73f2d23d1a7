package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;

import app.icons.IconBitmaps;
import app.upload.UploadableItem;
import fr.cytelix.solica.model.InterventionInfo;
import ui.StateImageHolder;
import upload.StateIconFactory;
import upload.StatusIcon;
import upload.Uploadable;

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

    /**
     * Shows the upload-state icon of the record on the holder's state image: a failed send, a
     * pending send, or the record's server state (StateIconFactory); hidden when there is none.
     */
    public static void j(StateImageHolder holder, Uploadable item) {
        ImageView view = holder.getStateImageView();
        k(holder, StateIconFactory.create(item, view.getContext(), item.getUploadableState()));
    }

    /** The same for a SOLI record (special request). */
    public static void j(StateImageHolder holder, final UploadableItem item) {
        ImageView view = holder.getStateImageView();
        final upload.UploadableState state = item.getUploadableState();
        StatusIcon icon = StateIconFactory.create(new Uploadable() {
            public upload.UploadableState getUploadableState() { return state; }
            public StatusIcon iconForStatus(Context context, Object status) { return item.iconForStatus(context, status); }
        }, view.getContext(), state);
        k(holder, icon);
    }

    /** Draws the given icon (a disc with the glyph) on the holder's state image; null hides it. */
    public static void k(StateImageHolder holder, StatusIcon icon) {
        ImageView view = holder.getStateImageView();
        if (icon == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setImageBitmap(IconBitmaps.loadIconBitmap(view.getContext(), icon));
        view.setVisibility(View.VISIBLE);
    }
}
