/*
 * Shows an employee's files as a read-only attachment list: nothing can be added or removed, and
 * picks and clicks are ignored. Only the employee id is parcelled, and EmployeeCreator reads it
 * back.
 */
package app.intervention

import android.content.Context
import android.net.Uri
import android.os.Parcel

import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.dao2.EmployeeDao
import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.AttachmentsDelegate
import fr.cytelix.solica.model.Attachment
import fr.cytelix.solica.users.AppModule

class EmployeeAttachments(private val employeeId: String) : AttachmentsDelegate
{
	override fun getAttachments(): List<Attachment2>
		{
			val employee = EmployeeDao.findEmployeeById(employeeId)
			val files = employee?.files
			if (files != null)
			{
				try
				{
					// A missing employee, null files or a parse failure (logged here) all end in
					// an empty list rather than an error.
					return Attachment.fromJsonArray(files.jsonElement.asJsonArray)
				}
				catch (e: Exception)
				{
					ErrorLogger.log(AnalyticsTracker, e)
				}
			}

			return emptyList()
		}

	override fun canRemoveAttachment(attachment: Attachment2) = false

	override fun canAddAttachments() = false

	override fun onAttachmentsPicked(activity: AttachmentsActivity, uriList: List<Uri>) = Unit

	override fun getSubtitle(context: Context): String?
	{
		val employee = EmployeeDao.findEmployeeById(employeeId)
		// Null when no employee matches the id.
		return employee?.fullName
	}

	override fun onAttachmentClicked(context: AttachmentsActivity, attachment: Attachment2) = Unit

	override fun getAppModule() = AppModule.ALIA

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int)
	{
		dest.writeString(employeeId)
	}

	companion object
	{
		@JvmField val CREATOR = EmployeeCreator()
	}
}
