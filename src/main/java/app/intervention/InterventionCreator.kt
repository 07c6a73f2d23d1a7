/*
 * Recreates InterventionAttachments from the id string its writeToParcel writes; a null string
 * makes !! throw.
 */
package app.intervention

import android.os.Parcel
import android.os.Parcelable

class InterventionCreator : Parcelable.Creator<InterventionAttachments>
{
	override fun createFromParcel(source: Parcel) = InterventionAttachments(source.readString()!!)
	override fun newArray(size: Int) = arrayOfNulls<InterventionAttachments>(size)
}
