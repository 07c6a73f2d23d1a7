/*
 * Describes a file picked from a content provider but not yet stored as an absence row. It holds
 * the display name, MIME type and size as read from the provider, and only those three values are
 * parcelled, in that order.
 */
package app.intervention

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2

import fr.cytelix.basemodule.controller.Attachment2

import java.io.File

/**
 * Does not override equals, so list removal matches only the same instance.
 */
class LocalAttachment(var name: String?, private var type: String?, var size: String?) : Attachment2, Parcelable
{
	// Set through setRemoteId and returned by getUrl; it is not parcelled, so a restored copy has
	// it null.
	var uploadId: String? = null

	override val id: Long? = null
	override fun getMimeType() = type
	override fun setMimeType(remoteId: String?) {type = remoteId}
	override fun setRemoteId(remoteId: String?) {uploadId = remoteId}
	override fun getFileName() = name
	override fun setFileName(fileName: String?) {name = fileName}
	override fun getRemoteSize() = size


	override fun getUrl() = uploadId
	override fun setUploadState(uploadState: String?) {uploadId = uploadState}


	override fun getLocalFile(context: Context): File? = t0_2.k(context, this)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int)
	{
		dest.writeString(name)
		dest.writeString(type)
		dest.writeString(size)
	}

	companion object
	{
		@JvmField val CREATOR = LocalAttachmentCreator()
	}
}
