/*
 * Carries a time field's view state: the selection parcelable plus an optional hour and minute.
 * The parcel constructor must read the values in the same order writeToParcel writes them, with
 * the superclass state first.
 */
package fr.cytelix.solica.utils.views

import android.os.Parcel
import android.os.Parcelable
import androidx.customview.view.AbsSavedState
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2

class TimeSavedState : AbsSavedState {

    val selection: Parcelable?
    var hour: Int? = null
    var minute: Int? = null

    constructor(selection: Parcelable?) : super(AbsSavedState.EMPTY_STATE) {
        this.selection = selection
    }

    constructor(source: Parcel) : super(source, null) {
        selection = q0_2.m(source, TouchTextInputLayout::class.java.classLoader, Parcelable::class.java)
        // Here -1 stands for null, so any negative int read back leaves hour or minute null, while
        // 0 is kept as a real value.
        source.readInt().takeIf { it >= 0 }?.let { hour = it }
        source.readInt().takeIf { it >= 0 }?.let { minute = it }
    }

    override fun writeToParcel(destination: Parcel, flags: Int) {
        super.writeToParcel(destination, flags)
        destination.writeParcelable(selection, flags)
        destination.writeInt(hour ?: -1)
        destination.writeInt(minute ?: -1)
    }

    companion object { @JvmField val CREATOR = TimeSavedStateCreator() }
}
