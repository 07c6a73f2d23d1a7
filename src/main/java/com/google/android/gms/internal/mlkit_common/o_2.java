package com.google.android.gms.internal.mlkit_common;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import app.badge.CursorInitializer;
import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

/**
 * Cursor and ContentValues helpers of the local database: each getter reads one column by index
 * (a missing column, index -1, or a NULL value gives null or the type's default), each putter
 * writes one value (null writes NULL).
 * Dates are stored as ISO 8601 UTC text (see q0_2.c / q0_2.o), local date-times as
 * ISO_LOCAL_DATE_TIME text, enums by name, booleans as 1/0.
 */
public final class o_2 {

    private o_2() {
    }

    private static boolean isNull(Cursor cursor, int index) {
        return index < 0 || cursor.isNull(index);
    }

    /** String value or null. */
    public static String u(Cursor cursor, int index) {
        return isNull(cursor, index) ? null : cursor.getString(index);
    }

    /** Long value or null. */
    public static Long r(Cursor cursor, int index) {
        return isNull(cursor, index) ? null : cursor.getLong(index);
    }

    /** int value, 0 when NULL. */
    public static int m(Cursor cursor, int index) {
        return isNull(cursor, index) ? 0 : cursor.getInt(index);
    }

    /** Integer value or null. */
    public static Integer n(Cursor cursor, int index) {
        return isNull(cursor, index) ? null : cursor.getInt(index);
    }

    /** double value, 0 when NULL. */
    public static double l(Cursor cursor, int index) {
        return isNull(cursor, index) ? 0.0d : cursor.getDouble(index);
    }

    /** Double value or null. */
    public static Double s(Cursor cursor, int index) {
        return isNull(cursor, index) ? null : cursor.getDouble(index);
    }

    /** Boolean stored as an integer: true when non-zero, false when NULL. */
    public static boolean j(Cursor cursor, int index) {
        return !isNull(cursor, index) && cursor.getInt(index) != 0;
    }

    /** Date stored as ISO text, or null. */
    public static Date k(Cursor cursor, int index) {
        String value = u(cursor, index);
        if (value == null || value.isEmpty()) {
            return null;
        }
        return q0_2.o(value);
    }

    /** Local date-time stored as ISO_LOCAL_DATE_TIME text, or null. */
    public static LocalDateTime q(Cursor cursor, int index) {
        String value = u(cursor, index);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return LocalDateTime.parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        } catch (Exception e) {
            return null;
        }
    }

    /** Raw JSON text kept as a JsonValue, or null. */
    public static JsonValue o(Cursor cursor, int index) {
        String value = u(cursor, index);
        return value == null ? null : new JsonValue(value);
    }

    /** Upload state stored by name; the given value when NULL or unknown. */
    public static UploadState v(Cursor cursor, int index, UploadState defaultValue) {
        String value = u(cursor, index);
        if (value == null) {
            return defaultValue;
        }
        try {
            return UploadState.valueOf(value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /** Record status stored by name; the given value when NULL or unknown. */
    public static RecordStatus t(Cursor cursor, int index, RecordStatus defaultValue) {
        String value = u(cursor, index);
        if (value == null) {
            return defaultValue;
        }
        try {
            return RecordStatus.valueOf(value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /**
     * Reads every row of the cursor into a new instance of the class (no-argument constructor),
     * filled through CursorInitializer.init. The cursor is not closed.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> w(Class<? extends T> type, Cursor cursor) {
        ArrayList<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                T item = (T) type.getDeclaredConstructor().newInstance();
                if (item instanceof CursorInitializer) {
                    ((CursorInitializer) item).init(cursor);
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + type.getName() + " from a cursor", e);
        }
        return list;
    }

    public static void E(ContentValues values, String key, String value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value);
        }
    }

    public static void E(ContentValues values, String key, Integer value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value);
        }
    }

    public static void D(ContentValues values, String key, Long value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value);
        }
    }

    public static void C(ContentValues values, String key, Boolean value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value ? 1 : 0);
        }
    }

    public static void G(ContentValues values, String key, Date value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, q0_2.c(value));
        }
    }

    public static void F(ContentValues values, String key, LocalDateTime value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        }
    }

    public static void z(ContentValues values, String key, JsonValue value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value.toString());
        }
    }

    public static void B(ContentValues values, String key, UploadState value) {
        E(values, key, value == null ? null : value.name());
    }

    /** Writes the record status in the STATUS column. */
    public static void y(ContentValues values, RecordStatus status) {
        E(values, "STATUS", status == null ? null : status.name());
    }

    /** Null-safe equality. */
    public static boolean i(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
