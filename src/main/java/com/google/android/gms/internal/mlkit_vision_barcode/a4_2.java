package com.google.android.gms.internal.mlkit_vision_barcode;

import android.webkit.MimeTypeMap;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.File;
import java.util.Locale;

/**
 * Map camera updates, and the file extension of a MIME type and the MIME type of a file.
 */
public final class a4_2 {

    private a4_2() {
    }

    /** A camera update showing the bounds with that padding (px). */
    public static CameraUpdate j(LatLngBounds bounds, int padding) {
        return CameraUpdateFactory.newLatLngBounds(bounds, padding);
    }

    /** A camera update showing the bounds with that padding (px). */
    public static CameraUpdate j(LatLngBounds bounds, float padding) {
        return CameraUpdateFactory.newLatLngBounds(bounds, Math.round(padding));
    }

    /** A camera update centred on the point at that zoom. */
    public static CameraUpdate k(LatLng point, float zoom) {
        return CameraUpdateFactory.newLatLngZoom(point, zoom);
    }

    /** The file extension of a MIME type (e.g. image/jpeg gives jpg); null when unknown. */
    public static String e(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase(Locale.ROOT));
    }

    /** The MIME type of a file, from its extension; null when unknown. */
    public static String i(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
