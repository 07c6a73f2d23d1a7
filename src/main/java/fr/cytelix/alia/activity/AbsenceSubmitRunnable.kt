/*
 * Shows the save-absence confirmation when run. It passes the form values given at construction,
 * plus the absence id, user id, dates and attachments listener read from the activity at that
 * moment, to an AbsenceSaveClickListener that does the saving. Because the activity is read inside
 * run(), dates edited after this runnable was created are still the ones saved. The dismiss
 * listener completes submitListener whether the user answers yes, no or backs out.
 */
package fr.cytelix.alia.activity

import dialogs.AlertDialogBuilder
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.alia.R

class AbsenceSubmitRunnable(private val activity: AbsenceActivity, private val currentUser: CurrentUser, private val employeeId: String, private val type: String?, private val reason: String?, private val duration: Double, private val comment: String, private val submitListener: AbsenceCallback) : Runnable {
    override fun run()
    {
        AlertDialogBuilder(activity, 0).apply {

            val absenceId = activity.absenceId
            val userId = activity.userId
            val startDate = activity.startDate
            val endDate = activity.endDate
            val attachmentsListener = activity.attachmentsListener
            val confirmOnDone =
                    AbsenceActionRunnable(activity, 8)

            setTitle(R.string.title_alia_action_save_absence)
            setMessage(R.string.message_alia_action_save_absence)

            setPositiveButton(R.string.action_alia_yes, AbsenceSaveClickListener(
                    absenceId,
                    attachmentsListener,
                    confirmOnDone,
                    employeeId,
                    userId,
                    currentUser,
                    type,
                    reason,
                    startDate,
                    endDate,
                    duration,
                    comment
            ))

            setNegativeButton(R.string.action_no, null)
            setOnDismissListener(SubmitDismissListener(submitListener, 3))

            show()

        }
    }
}
