/*
 * Lists, adds and removes attachments for one absence. Without an absence id, picked files stay in
 * the in-memory pending list and are shown from there. With an id, each picked file gets a saved
 * row and a queued upload job. Clicking a stored row soft-deletes it and queues the same job. The
 * id, the editable flag and the pending list cross a Parcel in a fixed order, and the Parcel
 * constructor reads them back in that order.
 */
package app.intervention

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.provider.OpenableColumns

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.material.datepicker.v_2

import fr.cytelix.alia.model.AbsenceAttachment
import fr.cytelix.alia.model.dao.AbsenceAttachmentDao
import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.AttachmentsDelegate
import fr.cytelix.solica.R
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.UploadState
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger

class AbsenceAttachments: AttachmentsDelegate
{
	// Null until the absence exists; getAttachments and onAttachmentsPicked use it to choose
	// between the pending list and the database.
	private val absenceId: Long?
	private val editable: Boolean
	var pending: ArrayList<LocalAttachment> = ArrayList()

	constructor(absenceId: Long?, editable: Boolean)
	{
		this.absenceId = absenceId
		this.editable = editable
	}

	override fun getAttachments(): List<Attachment2>
		{
			val id = absenceId ?: return pending
			val readableDatabase = JobApplication.instance.database.readableDatabase
			// Selects only this absence's rows with IS_DELETED = 0; use closes the cursor even if
			// o_2.w throws.
			val cursor = readableDatabase.query("ABSENCE_ATTACHMENT", null, "ABSENCE_ID = ? AND IS_DELETED = 0", arrayOf(id.toString()), null, null, null)
			return cursor.use { o_2.w(AbsenceAttachment::class.java, it) }
		}

	override fun canRemoveAttachment(attachment: Attachment2): Boolean
	{
		return editable
	}

	override fun canAddAttachments(): Boolean
	{
		return this.editable
	}

	override fun onAttachmentsPicked(activity: AttachmentsActivity, uriList: List<Uri>)
	{
		val attachments = ArrayList<LocalAttachment>()
		for (uri in uriList)
		{
			try
			{
				// Each URI has its own try, so a null cursor (the !! throws), a missing column or
				// a missing local file is logged and only that file is skipped.
				val cursor = activity.contentResolver.query(uri, null, null, null, null)!!
				val attachment = cursor.use {
					cursor.moveToFirst()
					val name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
					val mimeType = activity.contentResolver.getType(uri)
					val size = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE))
					LocalAttachment(name, mimeType, size)
				}
				val toFile = attachment.getLocalFile(activity) ?: throw NullPointerException("Attachment file is null")
				s0_2.c(toFile, activity.contentResolver.openInputStream(uri))

				attachments.add(attachment)
			}
			catch (e: Exception)
			{
				ErrorLogger.log(AnalyticsTracker, e)
			}
		}

		val id = absenceId
		if (id != null) saveAttachments(id, attachments)
		else pending.addAll(attachments)
	}

	override fun getSubtitle(context: Context): String?
	{
		return context.getString(R.string.AbsenceTitle)
	}


	override fun onAttachmentClicked(context: AttachmentsActivity, attachment: Attachment2)
	{
		if (attachment is LocalAttachment)
		{
			// For local attachments, clicking on it will remove it
			pending.remove(attachment)
		}
		else if (attachment is AbsenceAttachment)
		{
			// A stored row is marked deleted and UPLOADING rather than removed, then queued with
			// the same job as a new row. absenceId!! holds because getAttachments yields such rows
			// only when an id is set.
			val absenceAttachment = (AbsenceAttachmentDao.INSTANCE.loadRecord(attachment.rowId!!) as AbsenceAttachment?) ?: return
			absenceAttachment.deleted = true
			absenceAttachment.uploadState = UploadState.UPLOADING
			AbsenceAttachmentDao.INSTANCE.saveRecord(absenceAttachment)
			val jobManager = JobApplication.instance.appManager
			jobManager.enqueueUpdateAbsenceAttachment(JobApplication.currentUser!!.company, absenceId!!, absenceAttachment.rowId!!)
		}
	}

	override fun getAppModule() = AppModule.ALIA


	override fun writeToParcel(parcel: Parcel, flags: Int)
	{
		// Writes a presence byte, the long only if present, the editable byte, then pending; id 42
		// with two files writes 1, 42, 1, a list of 2.
		absenceId?.let {
			parcel.writeByte(1)
			parcel.writeLong(it)
		} ?: parcel.writeByte(0)

		parcel.writeByte(if (editable) 1 else 0)
		parcel.writeTypedList(pending)
	}

	constructor(source: Parcel)
	{
		// Mirrors writeToParcel's order; any nonzero editable byte reads as true.
		absenceId = source.readByte().toInt().takeIf { it != 0 }?.let { source.readLong() }
		editable = source.readByte().toInt().takeIf { it != 0 } != null
		// A null list yields an empty pending list.
		pending = source.createTypedArrayList(LocalAttachment.CREATOR)?.let { ArrayList(it) } ?: ArrayList()
	}

	companion object
	{
		// Each attachment has its own try, so a failure such as no current user is logged and the
		// rest still save.
		fun saveAttachments(absenceId: Long, attachments: ArrayList<LocalAttachment>)
		{
			for (attachment in attachments)
			{
				try
				{
					val absence = AbsenceAttachment().apply {
						this.absenceId = absenceId
						uploadState = UploadState.UPLOADING
						type = attachment.mimeType
						name = attachment.name
						deleted = false
						size = attachment.remoteSize
					}
					// Saved first because the row's rowId, which the job below needs, must be set
					// by then.
					AbsenceAttachmentDao.INSTANCE.saveRecord(absence)
					// The picked copy becomes the row's file, which the upload job reads.
					attachment.getLocalFile(JobApplication.instance)?.renameTo(absence.getLocalFile(JobApplication.instance))
					val jobManager = JobApplication.instance.appManager
					jobManager.enqueueUpdateAbsenceAttachment(JobApplication.currentUser!!.company, absenceId, absence.rowId!!)
				}
				catch (e: Exception)
				{
					ErrorLogger.log(AnalyticsTracker, e)
				}
			}
		}

		@JvmField val CREATOR = v_2(4)
	}

	override fun describeContents() = 0
}
