/*
 * Keeps a toolbar's critical flag and nullable label in its saved state. The parcel constructor
 * reads the flag and then the label, which is the same order writeToParcel writes them.
 */
package fr.cytelix.solica.utils.views

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import android.view.AbsSavedState

class ToolbarSavedState : AbsSavedState {
  var label: String? = null
  var critical = false

  constructor(superState: Parcelable?) : super(superState)

  constructor(parcel: Parcel) : super(parcel) {
    critical = parcel.readInt() == 1
    label = parcel.readString()
  }

  override fun writeToParcel(parcel: Parcel, i: Int) {
    super.writeToParcel(parcel, i)
    parcel.writeInt(if (critical) 1 else 0)
    parcel.writeString(label)
  }

  companion object {
    @JvmField
    val CREATOR: Creator<ToolbarSavedState> = ToolbarSavedStateCreator()
  }
}
