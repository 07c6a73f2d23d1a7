package kotlinx.coroutines;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * App helpers: finding a child view by id (as view bindings do), and writing the fields of a
 * parcelable in the tagged "safe parcel" layout: each field is an int header (tag in the low 16
 * bits, size in the high 16 bits, or 0xFFFF there and the size in a second int), then its data.
 */
public final class y_2 {

    private y_2() {
    }

    /** The view with this id among the descendants of rootView (not rootView itself), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T d(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    /** Writes the header of a field of the given size. */
    public static void G(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(id | 0xFFFF0000);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(id | (size << 16));
        }
    }

    /**
     * Starts a field whose size is not known yet (20293 for the whole object); returns the
     * position to hand to {@link #F} once its data is written.
     */
    public static int E(Parcel parcel, int id) {
        parcel.writeInt(id | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Ends a field started by {@link #E}: writes its size. */
    public static void F(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** A string field; nothing is written when it is null. */
    public static void A(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = E(parcel, id);
        parcel.writeString(value);
        F(parcel, start);
    }

    /** A parcelable field; nothing is written when it is null. */
    public static void z(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) {
            return;
        }
        int start = E(parcel, id);
        value.writeToParcel(parcel, flags);
        F(parcel, start);
    }

    /** A boxed long field; nothing is written when it is null. */
    public static void y(Parcel parcel, int id, Long value) {
        if (value == null) {
            return;
        }
        G(parcel, id, 8);
        parcel.writeLong(value.longValue());
    }

    /** A list of parcelables: the count, then each item (0 for null, else its size, then its data). */
    public static void D(Parcel parcel, int id, List list) {
        if (list == null) {
            return;
        }
        int start = E(parcel, id);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable item = (Parcelable) list.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                int sizePosition = parcel.dataPosition();
                parcel.writeInt(1);
                int itemStart = parcel.dataPosition();
                item.writeToParcel(parcel, 0);
                int itemEnd = parcel.dataPosition();
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(itemEnd - itemStart);
                parcel.setDataPosition(itemEnd);
            }
        }
        F(parcel, start);
    }
}
