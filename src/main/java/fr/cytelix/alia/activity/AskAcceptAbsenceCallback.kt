/*
 * Accepts a stored absence once the user confirms, with an optional decision comment. invoke loads
 * the absence by id, stamps it with the comment, the UPLOADING state and the current time, saves
 * it, and queues an ACCEPT validation for the user's account.
 */
package fr.cytelix.alia.activity

import app.dao2.AbsenceDao
import fr.cytelix.alia.model.Absence
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.utils.jobs.JobApplication

import java.util.Date

/**
 * Confirmation d'accord d'absence d'une tierce personne.
 */
internal class AskAcceptAbsenceCallback
/**
 * Constructeur
 *
 * @param absenceId identifiant de l'absence à accepter
 */
    (
    private val absenceId: Long,
    private val currentUser: CurrentUser,
    private val onConfirm: Runnable?
) :
    (String?) -> Unit {
    override fun invoke(decisionComment: String?) {
        // If the absence no longer exists, nothing is saved and onConfirm is not run.
        val absence = AbsenceDao.find(absenceId) as Absence?
        if (absence == null) {
            return
        }

        absence.decisionComment = decisionComment
        absence.uploadState = Absence.AbsenceUploadState.UPLOADING
        absence.modificationDate = Date()

        AbsenceDao.update(absence)
        // Only an absence with a remote id gets a queued validation job; a local-only absence
        // keeps just the saved changes, and onConfirm still runs.
        if (null != absence.remoteId) {
            JobApplication.instance.appManager.enqueueValidateAbsence(
                currentUser.account,
                absence.id!!,
                Absence.Action.ACCEPT
            )
        }

        if (null != onConfirm) {
            onConfirm.run()
        }
    }
}
