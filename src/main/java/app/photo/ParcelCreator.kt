/*
 * Rebuilds PhotoTakingListener objects from a Parcel and allocates arrays of them for Android's
 * Parcelable machinery.
 */
package app.photo

import android.os.Parcel
import android.os.Parcelable

class ParcelCreator:
    Parcelable.Creator<PhotoTakingListener> {
    override fun createFromParcel(parcel: Parcel) =
        PhotoTakingListener(parcel)
    override fun newArray(size: Int) =
        arrayOfNulls<PhotoTakingListener>(size)
}
