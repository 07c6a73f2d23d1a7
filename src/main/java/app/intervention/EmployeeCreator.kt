/*
 * Rebuilds EmployeeAttachments from the single id string its writeToParcel writes; a null string
 * makes !! throw.
 */
package app.intervention

import android.os.Parcel
import android.os.Parcelable

class EmployeeCreator : Parcelable.Creator<EmployeeAttachments>
{
	override fun createFromParcel(source: Parcel) = EmployeeAttachments(source.readString()!!)
	override fun newArray(size: Int) = arrayOfNulls<EmployeeAttachments>(size)
}
