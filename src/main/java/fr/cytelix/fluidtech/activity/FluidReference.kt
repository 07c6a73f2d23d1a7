package fr.cytelix.fluidtech.activity

import android.os.Parcel
import android.os.Parcelable

/**
 * A fluid reference handed back to ContainerActivity in a result intent, under
 * Const.RESULT_FLUID_REFERENCE: its reference number and its name.
 */
class FluidReference(val reference: String?, val name: String?) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reference)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FluidReference> {
            override fun createFromParcel(parcel: Parcel): FluidReference = FluidReference(parcel)
            override fun newArray(size: Int): Array<FluidReference?> = arrayOfNulls(size)
        }
    }
}
