package absencesync

import app.dao2.AbsenceDao
import fr.cytelix.alia.model.Absence

/**
 * Marks an absence whose accept/refuse/cancel/delete could not be sent: its upload state becomes
 * the failed state of that action, so the screens offer to send it again.
 */
object DeleteConfirmListener {
    @JvmStatic
    fun onActionFailed(absence: Absence, action: Absence.Action) {
        absence.uploadState = when (action) {
            Absence.Action.ACCEPT -> Absence.AbsenceUploadState.UPLOAD_VALIDATE_ACCEPT_FAILED
            Absence.Action.REFUSE -> Absence.AbsenceUploadState.UPLOAD_VALIDATE_REFUSE_FAILED
            Absence.Action.CANCEL -> Absence.AbsenceUploadState.UPLOAD_VALIDATE_CANCEL_FAILED
            Absence.Action.DELETE -> Absence.AbsenceUploadState.UPLOAD_VALIDATE_DELETE_FAILED
        }
        AbsenceDao.saveRecord(absence)
    }
}
