package com.google.android.gms.internal.mlkit_common;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;

import java.util.ArrayList;
import java.util.Date;

import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.KeyedValue;
import fr.cytelix.utils.UploadState;

/**
 * The cursor and ContentValues helpers of o_2 under readable names, plus lazily parsed dates: a
 * date column read as a KeyedValue holding the stored text (parsed on first use by DateProperty)
 * and written back as that text, or as the date's ISO text when only the date is set.
 */
public final class DbUtils {

    private DbUtils() {
    }

    public static String getStringOrNull(Cursor cursor, int index) {
        return o_2.u(cursor, index);
    }

    public static Long getLongOrNull(Cursor cursor, int index) {
        return o_2.r(cursor, index);
    }

    public static int getInt(Cursor cursor, int index) {
        return o_2.m(cursor, index);
    }

    public static Integer getIntOrNull(Cursor cursor, int index) {
        return o_2.n(cursor, index);
    }

    public static Double getDoubleOrNull(Cursor cursor, int index) {
        return o_2.s(cursor, index);
    }

    public static boolean getBoolean(Cursor cursor, int index) {
        return o_2.j(cursor, index);
    }

    public static Date getDateOrNull(Cursor cursor, int index) {
        return o_2.k(cursor, index);
    }

    public static JsonValue getJsonValue(Cursor cursor, int index) {
        return o_2.o(cursor, index);
    }

    public static UploadState getEnum(Cursor cursor, int index, UploadState defaultValue) {
        return o_2.v(cursor, index, defaultValue);
    }

    /** The stored date text as a KeyedValue (key = text, value parsed later), or null. */
    public static KeyedValue getLazyDate(Cursor cursor, int index) {
        String text = o_2.u(cursor, index);
        if (text == null || text.isEmpty()) {
            return null;
        }
        KeyedValue value = new KeyedValue();
        value.key = text;
        return value;
    }

    public static <T> ArrayList<T> readAll(Class<? extends T> type, Cursor cursor) {
        return o_2.w(type, cursor);
    }

    public static void putString(ContentValues values, String key, String value) {
        o_2.E(values, key, value);
    }

    public static void putLong(ContentValues values, String key, Long value) {
        o_2.D(values, key, value);
    }

    public static void putBoolean(ContentValues values, String key, Boolean value) {
        o_2.C(values, key, value);
    }

    public static void putDate(ContentValues values, String key, Date value) {
        o_2.G(values, key, value);
    }

    public static void putJson(ContentValues values, String key, JsonValue value) {
        o_2.z(values, key, value);
    }

    public static void putEnum(ContentValues values, String key, UploadState value) {
        o_2.B(values, key, value);
    }

    /** Writes the stored text of a lazy date, or the ISO text of its date; NULL for none. */
    public static void putLazyDate(ContentValues values, String key, KeyedValue value) {
        if (value == null) {
            values.putNull(key);
        } else if (value.key != null) {
            values.put(key, value.key);
        } else if (value.value instanceof Date) {
            values.put(key, q0_2.c((Date) value.value));
        } else {
            values.putNull(key);
        }
    }
}
