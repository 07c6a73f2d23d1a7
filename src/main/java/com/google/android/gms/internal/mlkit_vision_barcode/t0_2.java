package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.utils.IconicsDrawableExtensionsKt;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import fr.cytelix.alia.model.AbsenceAttachment;
import fr.cytelix.basemodule.controller.Attachment2;

/**
 * UI helpers: snackbars, decimal numbers in text fields, icon tint, map icons and offsets; the
 * local file of an attachment; and a few small task and map helpers.
 */
public final class t0_2 {

    /** The maps bitmap descriptor factory, when one was set. */
    public static Object a;

    private t0_2() {
    }

    /** Shows a snackbar with a string resource. */
    public static void t(View view, int textRes, int duration) {
        Snackbar.make(view, textRes, duration).show();
    }

    /** Shows a snackbar with a text. */
    public static void t(View view, CharSequence text, int duration) {
        Snackbar.make(view, text == null ? "" : text, duration).show();
    }

    /** Shows a snackbar with a text. */
    public static void u(View view, CharSequence text, int duration) {
        Snackbar.make(view, text == null ? "" : text, duration).show();
    }

    /** Shows a snackbar with a text, which may be null (an empty message is shown then). */
    public static void v(View view, CharSequence text, int duration) {
        Snackbar.make(view, text == null ? "" : text, duration).show();
    }

    /** Shows a long snackbar with a text. */
    public static void w(View view, CharSequence text) {
        Snackbar.make(view, text == null ? "" : text, Snackbar.LENGTH_LONG).show();
    }

    /** Shows an indefinite snackbar with an action button, and returns it. */
    public static Snackbar x(View view, int textRes, int actionRes, View.OnClickListener action) {
        Snackbar snackbar = Snackbar.make(view, textRes, Snackbar.LENGTH_INDEFINITE).setAction(actionRes, action);
        snackbar.show();
        return snackbar;
    }

    /**
     * The decimal number typed in the field (a comma or a dot as decimal separator), or null when
     * the field is empty or not a number.
     */
    public static Double j(TextView editText) {
        if (editText == null || editText.getText() == null) {
            return null;
        }
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Double.parseDouble(text.replace(',', '.').replace(" ", "").replace("\u00a0", ""));
        } catch (NumberFormatException e) {
            try {
                ParsePosition position = new ParsePosition(0);
                Number number = NumberFormat.getInstance(Locale.getDefault()).parse(text, position);
                if (number == null || position.getIndex() != text.length()) {
                    throw new ParseException(text, position.getErrorIndex());
                }
                return number.doubleValue();
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    /** Writes the number in the field (up to 3 decimals, no grouping); null empties it. */
    public static void r(TextView editText, Double value) {
        if (value == null) {
            editText.setText(null);
            return;
        }
        DecimalFormat format = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        format.setGroupingUsed(false);
        editText.setText(format.format(value));
    }

    /** Sets the icon's color. */
    public static void q(IconicsDrawable drawable, int color) {
        IconicsDrawableExtensionsKt.setColorInt(drawable, color);
    }

    /** A map marker icon from a bitmap. */
    public static BitmapDescriptor i(Bitmap bitmap) {
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * The point at the given distance (meters) and heading (degrees clockwise from north) from the
     * origin, on a spherical earth.
     */
    public static LatLng e(LatLng from, double distance, double heading) {
        double earthRadius = 6371009.0d;
        double angularDistance = distance / earthRadius;
        double headingRad = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double cosDistance = Math.cos(angularDistance);
        double sinDistance = Math.sin(angularDistance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(headingRad);
        double dLng = Math.atan2(sinDistance * cosFromLat * Math.sin(headingRad), cosDistance - sinFromLat * sinLat);
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
    }

    /**
     * The local file of an attachment, in the app's attachments folder: named by its remote id
     * once it has one, else by its local id, else (a picked file not saved yet) by its file name;
     * null when it has none of them.
     */
    public static File k(Context context, Attachment2 attachment) {
        String name;
        if (!TextUtils.isEmpty(attachment.getUrl())) {
            name = attachment.getUrl();
        } else if (attachment.getId() != null) {
            name = "local-" + attachment.getId();
        } else if (!TextUtils.isEmpty(attachment.getFileName())) {
            name = "picked-" + attachment.getFileName();
        } else {
            return null;
        }
        // The copy keeps the file's extension, which gives its MIME type to the viewer (a4_2.i).
        String fileName = attachment.getFileName();
        if (fileName != null && fileName.lastIndexOf('.') > 0 && !name.endsWith(fileName.substring(fileName.lastIndexOf('.')))) {
            name = name + fileName.substring(fileName.lastIndexOf('.'));
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "attachments");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name.replace('/', '_'));
    }

    /**
     * Fills an attachment from a server file object: "_id", "name" and "type". An absence's
     * attachment also takes "size", which no setter stores, so its fields are set directly.
     */
    public static void n(Attachment2 attachment, JsonObject json) {
        if (attachment instanceof AbsenceAttachment) {
            AbsenceAttachment absenceAttachment = (AbsenceAttachment) attachment;
            absenceAttachment.s3Id = optString(json, "_id");
            absenceAttachment.name = optString(json, "name");
            absenceAttachment.type = optString(json, "type");
            absenceAttachment.size = optString(json, "size");
            return;
        }
        attachment.setRemoteId(optString(json, "_id"));
        attachment.setFileName(optString(json, "name"));
        attachment.setMimeType(optString(json, "type"));
    }

    private static String optString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** A task already failed with the exception. */
    public static <T> Task<T> g(Exception exception) {
        return Tasks.forException(exception);
    }

    /** A task already completed with the result. */
    public static <T> Task<T> h(T result) {
        return Tasks.forResult(result);
    }

    /** The initial capacity of a hash map meant to hold the given number of entries. */
    public static int m(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) ((float) expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /** An immutable map holding the single entry of the given map. */
    public static <K, V> Map<K, V> y(Map<? extends K, ? extends V> map) {
        Map.Entry<? extends K, ? extends V> entry = map.entrySet().iterator().next();
        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }

    /** The alias of the name (same position in aliases), or null when the name is not listed. */
    public static String B(String name, String[] names, String[] aliases) {
        int count = Math.min(names.length, aliases.length);
        for (int i = 0; i < count; i++) {
            String candidate = names[i];
            if ((name == null && candidate == null) || (name != null && name.equals(candidate))) {
                return aliases[i];
            }
        }
        return null;
    }
}
