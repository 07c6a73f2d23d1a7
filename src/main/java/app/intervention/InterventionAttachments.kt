/*
 * Shows an intervention's attachments as a read-only list titled with its order reference. The
 * intervention is looked up again on each call. Adding, removing, picks and clicks do nothing, and
 * only the id is parcelled.
 */
package app.intervention

import android.content.Context
import android.net.Uri
import android.os.Parcel

import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.AttachmentsDelegate
import fr.cytelix.solica.model.Attachment
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule

class InterventionAttachments(private val interventionId: String) : AttachmentsDelegate
{
	override fun getAttachments(): List<Attachment2>
		{
			val intervention: Intervention? = InterventionDao.findInterventionByIdIntervention(interventionId)
			// An unknown intervention id yields an empty list instead of null.
			return intervention?.let { Attachment.getAttachmentIds(it) } ?: emptyList()
		}

	override fun canRemoveAttachment(attachment: Attachment2) = false

	override fun canAddAttachments() = false

	override fun onAttachmentsPicked(activity: AttachmentsActivity, uriList: List<Uri>) = Unit

	override fun getSubtitle(context: Context): String?
	{
		val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
		// Null when no intervention matches the id.
		return intervention?.orderRef
	}

	override fun onAttachmentClicked(context: AttachmentsActivity, attachment: Attachment2) = Unit

	override fun getAppModule() = AppModule.SOLI

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int)
	{
		dest.writeString(interventionId)
	}

	companion object
	{
		@JvmField val CREATOR = InterventionCreator()
	}
}
