/*
 * Parcelable pair of a count and a flag. It is written as two numbered int fields between E and F,
 * with F closing at the position E returned.
 */
package app.parcel;

import parcelable.ParcelableBase;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

import kotlinx.coroutines.y_2;

public final class ParcelableIntBool extends ParcelableBase {

    public static final Parcelable.Creator<ParcelableIntBool> CREATOR = new ParcelCreator(16);
    public final int count;
    public final boolean active;

    public ParcelableIntBool(int count, boolean active) {
        this.count = count;
        this.active = active;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int size = y_2.E(parcel, 20293);
        // The count is field 1 and the flag is field 2, the opposite of ParcelableBoolInt. Do not
        // mix up the two layouts.
        y_2.G(parcel, 1, 4);
        parcel.writeInt(this.count);
        y_2.G(parcel, 2, 4);
        // The flag is encoded as 1 or 0.
        parcel.writeInt(this.active ? 1 : 0);
        y_2.F(parcel, size);
    }

}
