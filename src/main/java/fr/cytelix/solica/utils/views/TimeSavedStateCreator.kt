/*
 * Lets Android's parcel system rebuild TimeSavedState instances and allocate arrays of them.
 */
package fr.cytelix.solica.utils.views

import android.os.Parcel
import android.os.Parcelable

class TimeSavedStateCreator : Parcelable.Creator<TimeSavedState> {
    override fun createFromParcel(parcel: Parcel) = TimeSavedState(parcel)
    override fun newArray(size: Int) = arrayOfNulls<TimeSavedState>(size)
}
