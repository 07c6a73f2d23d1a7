/*
 * Parcelable wrapper around one PendingIntent. The intent is written as field 1 between E and F,
 * and the caller's flags are passed through unchanged.
 */
package app.parcel;

import parcelable.ParcelableBase;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

import kotlinx.coroutines.y_2;

public final class ParcelablePendingIntent extends ParcelableBase {

    public static final Parcelable.Creator<ParcelablePendingIntent> CREATOR = new ParcelCreator(15);
    public final PendingIntent pendingIntent;

    public ParcelablePendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = y_2.E(parcel, 20293);
        // Passing the flags on lets the nested object's own writeToParcel see the same write flags
        // the outer call received.
        y_2.z(parcel, 1, this.pendingIntent, flags);
        y_2.F(parcel, start);
    }

}
