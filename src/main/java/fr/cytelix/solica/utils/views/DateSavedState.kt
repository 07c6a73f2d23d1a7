/*
 * Carries a date field's view state across save and restore: the selection parcelable plus three
 * optional long dates. The constructor that reads a parcel must take the fields in the same order
 * writeToParcel writes them: superclass state, selection, start, end, current.
 */
package fr.cytelix.solica.utils.views

import android.os.Parcel
import android.os.Parcelable
import androidx.customview.view.AbsSavedState
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2

class DateSavedState : AbsSavedState {

    val selection: Parcelable?
    var startDate: Long? = null
    var endDate: Long? = null
    var currentDate: Long? = null

    constructor(selection: Parcelable?) : super(AbsSavedState.EMPTY_STATE) {
        this.selection = selection
    }

    constructor(source: Parcel) : super(source, null) {
        selection = q0_2.m(source, TouchTextInputLayout::class.java.classLoader, Parcelable::class.java)
        // On the wire, -1 stands for null, so any negative number read back leaves the field null.
        source.readLong().takeIf { it >= 0 }?.let { startDate = it }
        source.readLong().takeIf { it >= 0 }?.let { endDate = it }
        source.readLong().takeIf { it >= 0 }?.let { currentDate = it }
    }

    override fun writeToParcel(destination: Parcel, flags: Int) {
        super.writeToParcel(destination, flags)
        destination.writeParcelable(selection, flags)
        destination.writeLong(startDate ?: -1)
        destination.writeLong(endDate ?: -1)
        destination.writeLong(currentDate ?: -1)
    }

    companion object { @JvmField val CREATOR = DateSavedStateCreator() }
}
