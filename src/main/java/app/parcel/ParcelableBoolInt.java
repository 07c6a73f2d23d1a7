/*
 * Parcelable pair of a code and a flag. It is written as two numbered int fields between a start
 * call (E) and a closing call (F) that receives E's returned position.
 */
package app.parcel;

import parcelable.ParcelableBase;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

import kotlinx.coroutines.y_2;

public final class ParcelableBoolInt extends ParcelableBase {

    public static final Parcelable.Creator<ParcelableBoolInt> CREATOR = new ParcelCreator(14);
    public final int code;
    public final boolean enabled;

    public ParcelableBoolInt(int code, boolean enabled) {
        this.enabled = enabled;
        this.code = code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = y_2.E(parcel, 20293);
        // Field 1 is the flag, not the code, which is the reverse of the constructor's argument
        // order. Whatever reads the parcel back must expect that order.
        y_2.G(parcel, 1, 4);
        // The boolean is stored as an int: 1 for true, 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        y_2.G(parcel, 2, 4);
        parcel.writeInt(this.code);
        y_2.F(parcel, start);
    }

}
