/*
 * Shows the attachments of one piece of equipment, looked up by remote id, as a read-only list
 * under the equipment's name. Adding, removing, picks and clicks do nothing, and only the id is
 * parcelled.
 */
package app.intervention

import android.content.Context
import android.net.Uri
import android.os.Parcel

import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.AttachmentsDelegate
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.dao.EquipmentDao
import fr.cytelix.solica.users.AppModule

class EquipmentAttachments(private val equipmentId: String) : AttachmentsDelegate
{
	// An unknown id gives an empty list; a found record that is not an Equipment makes the cast
	// throw.
	override fun getAttachments(): List<Attachment2> = (EquipmentDao.instance.findByRemoteId(equipmentId) as Equipment?)?.getAttachments() ?: emptyList()

	override fun canRemoveAttachment(attachment: Attachment2) = false

	override fun canAddAttachments() = false

	override fun onAttachmentsPicked(activity: AttachmentsActivity, uriList: List<Uri>) = Unit

	override fun getSubtitle(context: Context): String?
	{
		val equipment = EquipmentDao.instance.findByRemoteId(equipmentId) as Equipment?
		return equipment?.name
	}

	override fun onAttachmentClicked(context: AttachmentsActivity, attachment: Attachment2) = Unit

	override fun getAppModule() = AppModule.LOKA

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int)
	{
		dest.writeString(equipmentId)
	}

	companion object
	{
		@JvmField val CREATOR = EquipmentCreator()
	}
}
