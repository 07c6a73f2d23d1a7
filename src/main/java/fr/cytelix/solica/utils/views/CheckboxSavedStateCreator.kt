/*
 * Rebuilds BooleanSavedState objects from a parcel and creates typed arrays of them for Android's
 * Parcelable machinery.
 */
package fr.cytelix.solica.utils.views

import android.os.Parcel
import android.os.Parcelable

class CheckboxSavedStateCreator : Parcelable.Creator<BooleanSavedState> {
    override fun createFromParcel(source: Parcel) = BooleanSavedState(source)
    override fun newArray(size: Int) = arrayOfNulls<BooleanSavedState>(size)
}
