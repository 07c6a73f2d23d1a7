/*
 * Rebuilds ToolbarSavedState from a parcel and allocates arrays of it, filled with nulls, for
 * CREATOR.
 */
package fr.cytelix.solica.utils.views

import android.os.Parcel
import android.os.Parcelable

class ToolbarSavedStateCreator : Parcelable.Creator<ToolbarSavedState> {

  override fun createFromParcel(parcel: Parcel) = ToolbarSavedState(parcel)
  override fun newArray(i: Int): Array<ToolbarSavedState?> = arrayOfNulls(i)
}
