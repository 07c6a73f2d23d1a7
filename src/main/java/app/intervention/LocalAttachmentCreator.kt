/*
 * Reads name, MIME type and size in the order LocalAttachment.writeToParcel writes them; uploadId
 * stays null.
 */
package app.intervention

import android.os.Parcel
import android.os.Parcelable

class LocalAttachmentCreator : Parcelable.Creator<LocalAttachment>
{
	override fun createFromParcel(source: Parcel) = LocalAttachment(
			source.readString(),
			source.readString(),
			source.readString())

	override fun newArray(size: Int) = arrayOfNulls<LocalAttachment>(size)
}
