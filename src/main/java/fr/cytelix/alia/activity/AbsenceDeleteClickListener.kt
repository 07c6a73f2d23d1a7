/*
 * Handles the yes button of the delete-absence confirmation. An absence that has no server id is
 * removed from the local store at once. One that has been sent is instead marked UPLOADING, saved,
 * and queued as a DELETE validation job keyed by its local rowId. onDone runs after either branch,
 * but only when the record was found.
 */
package fr.cytelix.alia.activity

import android.content.DialogInterface
import app.dao2.AbsenceDao
import fr.cytelix.alia.model.Absence
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.Date

class AbsenceDeleteClickListener(
        private val absenceId: Long,
        private val currentUser: CurrentUser,
        private val onDone: AbsenceActionRunnable?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int)
    {
        val state = Absence.AbsenceUploadState.UPLOADING
        val absence = AbsenceDao.loadRecord(absenceId)
        if (absence != null) {
            if (absence.absenceId == null) {
                AbsenceDao.deleteAbsence(absence)
            } else {

                absence.apply {
                    uploadState = state
                    updatedAt = Date()
                }

                AbsenceDao.saveRecord(absence)

                // rowId is read with !!, so the record saved just above must carry a local row id.
                JobApplication.instance.appManager.enqueueValidateAbsence(currentUser.userCompany, absence.rowId!!, Absence.Action.DELETE)

            }
            onDone?.run()
        }
    }
}
