package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.IntentCompat;
import androidx.core.os.BundleCompat;
import androidx.core.os.ParcelCompat;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers (the API's ISO 8601 text, display formats, calendar days) and typed reads of
 * extras, bundles and parcels.
 */
public final class q0_2 {

    /** The API's date format: ISO 8601 in UTC with milliseconds. */
    private static final String API_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private q0_2() {
    }

    /** Formats a date as the API's ISO 8601 UTC text, e.g. 2024-03-01T08:00:00.000Z. */
    public static String c(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(API_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Parses ISO 8601 text (with or without milliseconds, with Z or an offset, or a date alone)
     * into a Date; null for null, empty or unparsable text.
     */
    public static Date o(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.isEmpty() || "null".equals(value)) {
            return null;
        }
        try {
            return Date.from(OffsetDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant());
        } catch (Exception ignored) {
            // tried below
        }
        String[] patterns = {
                API_PATTERN, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
        };
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** Formats a date with the given pattern in the device's locale and zone; null for null. */
    public static String e(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The date in the device's short date format. */
    public static String d(Date date) {
        if (date == null) {
            return null;
        }
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    /** A duration in seconds as HH:mm:ss, e.g. 3750 gives 01:02:30. */
    public static String f(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /** A time of day as HH:mm, e.g. (9, 5) gives 09:05. */
    public static String g(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * Reads the hour (Calendar.HOUR_OF_DAY) or minute (Calendar.MINUTE) of a "HH:mm" text, e.g.
     * (HOUR_OF_DAY, "17:30") gives 17.
     */
    public static int h(int field, String time) {
        String[] parts = time.trim().split(":");
        if (field == Calendar.HOUR_OF_DAY || field == Calendar.HOUR) {
            return Integer.parseInt(parts[0].trim());
        }
        if (field == Calendar.MINUTE) {
            return parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        }
        throw new IllegalArgumentException("Unsupported calendar field " + field);
    }

    /** Whether both calendars fall on the same day (same year and day of year). */
    public static boolean j(Calendar first, Calendar second) {
        if (first == null || second == null) {
            return false;
        }
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether both dates fall on the same day in the device's zone. */
    public static boolean j(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(first);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(second);
        return j(c1, c2);
    }

    /**
     * The calendar day of the date (in the device's zone) at midnight, as a calendar in UTC when
     * utc is true (e.g. for the API or the date pickers), else in the device's zone.
     */
    public static Calendar b(Date date, boolean utc) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar result = utc ? Calendar.getInstance(TimeZone.getTimeZone("UTC")) : Calendar.getInstance();
        result.clear();
        result.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    /** A Serializable extra of the given class, or null. */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T extends Serializable> T p(Intent intent, String name, Class<T> type) {
        if (intent == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getSerializableExtra(name, type);
        }
        Serializable value = intent.getSerializableExtra(name);
        return type.isInstance(value) ? (T) value : null;
    }

    /** A Serializable value of the bundle of the given class, or null. */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T extends Serializable> T q(Bundle bundle, String key, Class<T> type) {
        if (bundle == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return bundle.getSerializable(key, type);
        }
        Serializable value = bundle.getSerializable(key);
        return type.isInstance(value) ? (T) value : null;
    }

    /** A Parcelable extra of the given class, or null. */
    public static <T> T k(Intent intent, String name, Class<T> type) {
        return intent == null ? null : IntentCompat.getParcelableExtra(intent, name, type);
    }

    /** A Parcelable value of the bundle of the given class, or null. */
    public static <T> T l(Bundle bundle, String key, Class<T> type) {
        return bundle == null ? null : BundleCompat.getParcelable(bundle, key, type);
    }

    /** A Parcelable list of the bundle, or null. */
    public static <T> ArrayList<T> n(Bundle bundle, String key, Class<? extends T> type) {
        return bundle == null ? null : BundleCompat.getParcelableArrayList(bundle, key, type);
    }

    /** Reads a Parcelable of the given class from the parcel. */
    public static <T extends Parcelable> T m(Parcel parcel, ClassLoader loader, Class<T> type) {
        return ParcelCompat.readParcelable(parcel, loader, type);
    }

    /** Reads a Serializable of the given class from the parcel. */
    public static <T extends Serializable> T r(Parcel parcel, ClassLoader loader, Class<T> type) {
        return ParcelCompat.readSerializable(parcel, loader, type);
    }
}
