/*
 * Parcelable record of two ints, two optional Long values and a status. Its five fields are
 * written in constructor order as numbered fields between E and F.
 */
package app.parcel;

import parcelable.ParcelableBase;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

import kotlinx.coroutines.y_2;

public final class ParcelableLongs extends ParcelableBase {

    public static final Parcelable.Creator<ParcelableLongs> CREATOR = new ParcelCreator(17);
    /**
     * Boxed so that either value may be null; both are passed on to y_2.y as they are.
     */
    public final Long firstTimestamp;
    public final Long secondTimestamp;
    public final int versionMajor;
    public final int versionMinor;
    public final int status;

    public ParcelableLongs(int versionMajor, int versionMinor, Long firstTimestamp, Long secondTimestamp,
                           int status) {
        this.versionMajor = versionMajor;
        this.versionMinor = versionMinor;
        this.firstTimestamp = firstTimestamp;
        this.secondTimestamp = secondTimestamp;
        this.status = status;
        if (firstTimestamp != null && secondTimestamp != null && secondTimestamp.longValue() != 0L) {
            if (secondTimestamp.longValue() == 0L) {
                throw new IllegalArgumentException("Given Long is zero");
            }
            return;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned by E is passed to F once all five fields are written, so every
        // field must be written between those two calls.
        int size = y_2.E(parcel, 20293);
        y_2.G(parcel, 1, 4);
        parcel.writeInt(this.versionMajor);
        y_2.G(parcel, 2, 4);
        parcel.writeInt(this.versionMinor);
        // The Longs go through y with their field numbers 3 and 4, not through the G-plus-writeInt
        // pattern used for the int fields.
        y_2.y(parcel, 3, this.firstTimestamp);
        y_2.y(parcel, 4, this.secondTimestamp);
        y_2.G(parcel, 5, 4);
        parcel.writeInt(this.status);
        y_2.F(parcel, size);
    }

}
