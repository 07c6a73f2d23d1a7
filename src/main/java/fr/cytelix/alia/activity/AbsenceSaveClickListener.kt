/*
 * Handles the yes button of the save-absence confirmation. It updates the stored absence named by
 * absenceId, or builds a new one for employeeId when there is none. It copies the form values into
 * it, marks it UPLOADING, saves it and queues an upload job by its rowId. For a new absence it
 * also stores the pending attachments under the new rowId, then logs a create or update analytics
 * event and runs onDone.
 */
package fr.cytelix.alia.activity

import android.content.DialogInterface
import app.badge.AnalyticsTracker
import app.intervention.AbsenceAttachments
import app.dao2.AbsenceDao
import fr.cytelix.alia.model.Absence
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.Date

class AbsenceSaveClickListener(
        private val absenceId: Long?,
        private val timeTrackingRef: AbsenceAttachments?,
        private val onDone: AbsenceActionRunnable?,
        private val employeeId: String,
        private val defaultEmployeeId: Long,
        private val currentUser: CurrentUser,
        private val type: String?,
        private val reason: String?,
        private val startDate: Date?,
        private val endDate: Date?,
        private val duration: Double,
        private val comment: String?
) : DialogInterface.OnClickListener {


    override fun onClick(dialog: DialogInterface?, which: Int)
    {

        // A null absenceId and an id whose record is gone both lead to a fresh Absence below.
        var absence: Absence? = absenceId?.let {
            AbsenceDao.loadRecord(it)
        }

        if (absence == null) {

            absence = Absence().apply {
                this.employeeId = this@AbsenceSaveClickListener.employeeId
                this.userId = defaultEmployeeId
                this.createdAt = Date()
            }

        }

        absence.apply {

            // The state is set before the save, so the stored row is already marked as sending
            // when its upload job is queued.
            uploadState = Absence.AbsenceUploadState.UPLOADING

            userId = currentUser.id.toLong()

            this.type = this@AbsenceSaveClickListener.type
            absenceType = reason

            startDate = this@AbsenceSaveClickListener.startDate
            endDate = this@AbsenceSaveClickListener.endDate

            days = duration

            this.comment = this@AbsenceSaveClickListener.comment

            // createdAt is set only when the absence is created; updatedAt on every save.
            updatedAt = Date()

        }

        AbsenceDao.saveRecord(absence)
        // rowId is read after saveRecord; while it is null, no upload job is queued and the
        // attachments are not stored.
        val rowId = absence.rowId
        if (rowId != null) {
            JobApplication.instance.appManager.enqueueUploadAbsence(currentUser.company, rowId)
        }

        // Store the pending attachments under the id of the newly created absence
        if (absenceId == null) {
            // Only the pending list of timeTrackingRef is stored; nothing happens when either the
            // reference or the new rowId is null.
            timeTrackingRef?.let {

                absence.rowId?.let { newAbsenceId ->

                    AbsenceAttachments.saveAttachments(newAbsenceId, it.pending)

                }

            }
        }

        // The event name depends only on whether an id was passed in, not on whether a record was
        // found for it.
        if (absenceId == null) {
            AnalyticsTracker.getInstance().logEvent("aliaCreateAbsence", null)
        } else {
            AnalyticsTracker.getInstance().logEvent("aliaUpdateAbsence", null)
        }

        onDone?.run()
    }
}
