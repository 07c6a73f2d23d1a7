/*
 * Keeps one boolean flag in a view's saved state. The flag is written after the parent state as an
 * int, 1 or 0, and the parcel constructor reads it back in that same order.
 */
package fr.cytelix.solica.utils.views

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import android.view.AbsSavedState

class BooleanSavedState : AbsSavedState {
  var critical = false

  constructor(superState: Parcelable?) : super(superState)

  constructor(parcel: Parcel) : super(parcel) {
    critical = parcel.readInt() == 1
  }

  override fun writeToParcel(parcel: Parcel, i: Int) {
    super.writeToParcel(parcel, i)
    parcel.writeInt(if (critical) 1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR: Creator<BooleanSavedState> = CheckboxSavedStateCreator()
  }
}
