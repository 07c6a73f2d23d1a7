/*
 * Builds the confirmation dialogs an AbsenceActivity shows before it deletes, accepts or refuses
 * an absence, or before it sends a failed upload again. Each ask function reloads the absence and
 * the current user and checks whether the action is allowed. It then either completes
 * submitListener at once or shows a dialog whose dismiss listener completes it. Accept and refuse
 * go through showCommentDialog, which hands the entered comment to a callback object; delete and
 * retry queue their jobs directly.
 */
package fr.cytelix.alia.activity

import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.dao2.AbsenceDao
import app.dao2.EmployeeDao
import app.ui.binding.CardDiagramBinding
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.model.Absence
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.alia.R
import java.util.Date

object AbsenceDialogs {

    /**
     * Deletion is offered only to the employee who owns the absence, and only while it is SENT,
     * PENDING or has no server absenceId. Example: a PARTIAL_ACCEPTED absence with a server id
     * fails the check, so submitListener completes and no dialog appears.
     */
    fun askDeleteAbsence(
            activity: AbsenceActivity,
            absenceId: Long,
            submitListener: AbsenceCallback,
            afterDeleted: AbsenceActionRunnable) {

        val absence = AbsenceDao.loadRecord(absenceId) ?: return
        val currentUser = JobApplication.currentUser ?: return
        // This is null when the user has no employee record, which makes show false.
        val employee = EmployeeDao.findEmployeeByUserId(currentUser.id.toLong())

        val show = employee != null &&
                (absence.confirmationState == Absence.State.SENT ||
                        absence.confirmationState == Absence.State.PENDING ||
                        absence.absenceId == null) &&
                employee.employeeId == absence.employeeId

        if (!show) {

            // Completing here takes the place of the dialog's dismissal, so the caller resumes as
            // if a prompt had been shown and closed.
            submitListener.complete()
            return

        }

        AlertDialogBuilder(activity, R.style.AlertDialogTheme).apply {

            setTitle(R.string.title_alia_action_delete_absence)
            setMessage(R.string.message_alia_action_delete_absence)
            // The yes listener does the deletion work, and afterDeleted runs from inside it only
            // after the user confirms.
            setPositiveButton(R.string.action_alia_yes, AbsenceDeleteClickListener(absenceId, currentUser, onDone = afterDeleted))
            setNegativeButton(R.string.action_no, null)
            // Dismissal happens on yes, on no and on back alike, so submitListener completes
            // however the dialog closes.
            setOnDismissListener(SubmitDismissListener(submitListener, 0))

            show()

        }

    }

    /**
     * Accepting is offered while the absence is SENT, PENDING or PARTIAL_ACCEPTED and the current
     * user's employee is one of its validators; ownership of the absence is not checked here.
     */
    fun askAcceptAbsence(
            activity: AbsenceActivity,
            absenceId: Long,
            submitListener: AbsenceCallback,
            afterAccepted: AbsenceActionRunnable) {

        val absence = AbsenceDao.loadRecord(absenceId) ?: return
        val currentUser = JobApplication.currentUser ?: return

        // The let yields null when there is no employee or no employeeId, and == true turns that
        // null into false.
        val show = (absence.confirmationState == Absence.State.SENT ||
                absence.confirmationState == Absence.State.PENDING ||
                absence.confirmationState == Absence.State.PARTIAL_ACCEPTED)
        && EmployeeDao.findEmployeeByUserId(currentUser.id.toLong())?.employeeId?.let {
                    absence.hasValidator(it)
                } == true

        if (!show) {

            submitListener.complete()
            return

        }

        // isRequired is false, so the comment is optional. The field is prefilled with the
        // absence's uploadActionComment, and a blank entry reaches AskAcceptAbsenceCallback as
        // null.
        showCommentDialog(
                activity,
                0,
                activity.getString(R.string.title_alia_accept_absence),
                activity.getString(R.string.message_alia_accept_absence),
                absence.uploadActionComment,
                false,
                submitListener,
                AskAcceptAbsenceCallback(absenceId, currentUser, afterAccepted)
        )

    }

    /**
     * This uses the same gate as acceptance, but the dialog is built with isRequired true, so a
     * refusal cannot be confirmed while the comment field is blank.
     */
    fun askRefuseAbsence(
        activity: AbsenceActivity,
        absenceId: Long,
        submitListener: AbsenceCallback,
        afterRefused: AbsenceActionRunnable) {

        val absence = AbsenceDao.loadRecord(absenceId) ?: return
        val currentUser = JobApplication.currentUser ?: return

        val show =  (absence.confirmationState == Absence.State.SENT ||
                absence.confirmationState == Absence.State.PENDING ||
                absence.confirmationState == Absence.State.PARTIAL_ACCEPTED)
        && EmployeeDao.findEmployeeByUserId(currentUser.id.toLong())?.employeeId?.let {
                    absence.hasValidator(it)
                } == true

        if (!show) {

            submitListener.complete()
            return

        }

        showCommentDialog(
                activity,
                R.style.AlertDialogTheme,
                activity.getString(R.string.title_alia_refuse_absence),
                activity.getString(R.string.message_alia_refuse_absence),
                absence.uploadActionComment,
                true,
                submitListener,
                AskRefuseAbsenceCallback(absenceId, currentUser, afterRefused)
        )

    }

    /** An accept, refuse or cancel of this absence could not be sent: offers to send it again. */
    fun handlePendingUpdate(
            activity: AbsenceActivity,
            absenceId: Long,
            submitListener: AbsenceCallback,
            afterRetry: AbsenceActionRunnable) =
        askRetryUpload(activity, absenceId, submitListener, afterRetry, R.string.message_alia_retry_absence_update)

    /** The deletion of this absence could not be sent: offers to send it again. */
    fun handlePendingDeletion(
            activity: AbsenceActivity,
            absenceId: Long,
            submitListener: AbsenceCallback,
            afterRetry: AbsenceActionRunnable) =
        askRetryUpload(activity, absenceId, submitListener, afterRetry, R.string.message_alia_retry_absence_deletion)

    /** The absence itself could not be sent: offers to send it again. */
    fun handleUploadError(
            activity: AbsenceActivity,
            absenceId: Long,
            submitListener: AbsenceCallback,
            afterRetry: AbsenceActionRunnable) =
        askRetryUpload(activity, absenceId, submitListener, afterRetry, R.string.message_alia_retry_absence_upload)

    /**
     * Asks whether to send the failed upload again; on yes the absence goes back to UPLOADING and
     * the job its upload state names (the action that failed, else the absence itself) is queued
     * again, then afterRetry runs. submitListener completes on any dismissal; with no absence or
     * no current user it completes straight away.
     */
    private fun askRetryUpload(
            activity: AbsenceActivity,
            absenceId: Long,
            submitListener: AbsenceCallback,
            afterRetry: AbsenceActionRunnable,
            message: Int) {

        val absence = AbsenceDao.loadRecord(absenceId)
        val currentUser = JobApplication.currentUser
        if (absence == null || currentUser == null) {
            submitListener.complete()
            return
        }

        AlertDialogBuilder(activity, R.style.AlertDialogTheme).apply {
            setTitle(R.string.title_alia_retry_absence_upload)
            setMessage(message)
            setPositiveButton(R.string.action_alia_yes) { _, _ ->
                val action = when (absence.uploadState) {
                    // The failed action is read before uploadState is reset below. Read after the
                    // reset, every retry would fall to the else branch and upload the whole
                    // absence again instead of resending, for example, a failed REFUSE.
                    Absence.AbsenceUploadState.UPLOAD_VALIDATE_ACCEPT_FAILED -> Absence.Action.ACCEPT
                    Absence.AbsenceUploadState.UPLOAD_VALIDATE_REFUSE_FAILED -> Absence.Action.REFUSE
                    Absence.AbsenceUploadState.UPLOAD_VALIDATE_CANCEL_FAILED -> Absence.Action.CANCEL
                    Absence.AbsenceUploadState.UPLOAD_VALIDATE_DELETE_FAILED -> Absence.Action.DELETE
                    else -> null
                }
                // Clearing the *_FAILED state before the job is queued means the record no longer
                // matches any failure branch while the retry runs.
                absence.uploadState = Absence.AbsenceUploadState.UPLOADING
                absence.modificationDate = Date()
                AbsenceDao.update(absence)
                val appManager = JobApplication.instance.appManager
                if (action != null) {
                    appManager.enqueueValidateAbsence(currentUser.userCompany, absence.rowId!!, action)
                } else {
                    appManager.enqueueUploadAbsence(currentUser.userCompany, absence.rowId!!)
                }
                afterRetry.run()
            }
            setNegativeButton(R.string.action_no, null)
            setOnDismissListener(SubmitDismissListener(submitListener, 0))
            show()
        }
    }

    /**
     * Inflates the comment layout, fills in the message, helper text and initialComment, and shows
     * a dialog whose positive button validates before it closes. submitListener completes on every
     * dismissal, confirmed or not. onConfirm receives the text, or null when the text is blank,
     * only after a valid confirm.
     */
    fun showCommentDialog(
            activity: AbsenceActivity,
            @StyleRes theme: Int,
            title: String,
            message: String,
            initialComment: String?,
            isRequired: Boolean,
            submitListener: AbsenceCallback,
            onConfirm: (String?) -> Unit
    ) {

        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_alia_absence_comment, null, false)

        // missingId always names the view about to be looked up, so when a lookup comes back null
        // the exception below reports that view's resource name. For example, a layout without
        // inputLayout ends with missingId set to R.id.inputLayout.
        var missingId = R.id.editText
        val editText = kotlinx.coroutines.y_2.d(view, R.id.editText) as TextInputEditText?
        if (editText != null) {
            missingId = R.id.inputLayout
            val inputLayout = kotlinx.coroutines.y_2.d(view, R.id.inputLayout) as TextInputLayout?
            if (inputLayout != null) {
                missingId = R.id.textView
                val textView = kotlinx.coroutines.y_2.d(view, R.id.textView) as TextView?
                if (textView != null) {

                    // The root is the inflated view cast to LinearLayout, so the layout's root
                    // element must be a LinearLayout or this cast throws.
                    val dialogBinding = CardDiagramBinding(view as LinearLayout, editText, inputLayout, textView, 1)

                    textView.text = message

                    // The helper text tells the user up front whether a comment is needed;
                    // ConfirmTextClickListener later shows the required text again as an error.
                    inputLayout.helperText = activity.getString(
                            if (isRequired) R.string.helper_alia_absence_comment_required
                            else R.string.helper_alia_absence_comment_optional
                    )

                    editText.setText(initialComment)

                    AlertDialogBuilder(activity, theme).apply {

                        setTitle(title)
                        setView(dialogBinding.root)
                        setPositiveButton(R.string.action_alia_yes, null)
                        setNegativeButton(R.string.action_no, null)
                        // Mode 1 makes the listener complete submitListener on every dismissal,
                        // including the one that follows a confirmed comment.
                        setOnDismissListener(SubmitDismissListener(submitListener, 1))

                        // The positive button is wired after show() so a missing comment keeps the dialog open
                        show().run {

                            // getButton returns the button only once the dialog is shown. A
                            // View.OnClickListener set on the button replaces the dialog's own
                            // handling, so a click no longer closes the dialog by itself.
                            getButton(DialogInterface.BUTTON_POSITIVE).apply {

                                setOnClickListener(ConfirmTextClickListener(
                                        dialogBinding,
                                        isRequired,
                                        activity,
                                        this@run,
                                        onConfirm
                                ))

                            }

                        }

                    }

                    // Returning here skips the throw, which is reached only when one of the three
                    // lookups came back null.
                    return
                }
            }
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")

    }

}
