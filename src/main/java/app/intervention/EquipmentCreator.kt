/*
 * Rebuilds EquipmentAttachments from the one id string written by its writeToParcel; !! throws on
 * null.
 */
package app.intervention

import android.os.Parcel
import android.os.Parcelable

class EquipmentCreator : Parcelable.Creator<EquipmentAttachments>
{
	override fun createFromParcel(source: Parcel) = EquipmentAttachments(source.readString()!!)
	override fun newArray(size: Int) = arrayOfNulls<EquipmentAttachments>(size)
}
