/*
 * Lets Android's parcel system rebuild DateSavedState instances and allocate arrays of them.
 */
package fr.cytelix.solica.utils.views

import android.os.Parcel
import android.os.Parcelable

class DateSavedStateCreator : Parcelable.Creator<DateSavedState> {
    override fun createFromParcel(parcel: Parcel) = DateSavedState(parcel)
    override fun newArray(size: Int) = arrayOfNulls<DateSavedState>(size)
}
