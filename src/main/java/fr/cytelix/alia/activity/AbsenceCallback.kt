/*
 * Serves as both an activity-result callback and a completion callback for an absence screen, and
 * `mode` picks its behaviour. On completion it re-enables one button of `AbsenceActivity`, or the
 * target itself as a View. On a result it stores an attachments delegate on that activity.
 */
package fr.cytelix.alia.activity

import android.view.KeyEvent
import android.view.View
import androidx.activity.result.ActivityResultCallback
import app.intervention.AbsenceAttachments
import fr.cytelix.basemodule.controller.AttachmentsDelegate
import fr.cytelix.solica.utils.views.CompletionCallback

class AbsenceCallback(val target: KeyEvent.Callback, val mode: Int) : ActivityResultCallback<AttachmentsDelegate?>, CompletionCallback {

    override fun onComplete() {
        when(mode) {
            // Modes 1 to 5 each map to one button and need the target to be an `AbsenceActivity`,
            // or the cast throws; any other mode needs a View.
            1 -> with(target as AbsenceActivity) { binding.buttonAccept.isEnabled = true }
            2 -> with(target as AbsenceActivity) { binding.buttonCancel.isEnabled = true }
            3 -> with(target as AbsenceActivity) { binding.buttonDelete.isEnabled = true }
            4 -> with(target as AbsenceActivity) { binding.buttonRefuse.isEnabled = true }
            5 -> with(target as AbsenceActivity) { binding.buttonSave.isEnabled = true }
            else -> (target as View).isEnabled = true
        }
    }

    /**
     * Whatever the mode, the target is cast to `AbsenceActivity`. A null result leaves the
     * listener unchanged, and a non-`AbsenceAttachments` result sets it to null.
     */
    override fun onActivityResult(result: AttachmentsDelegate?) = with(target as AbsenceActivity) {
        if (result != null) {
            attachmentsListener = result as? AbsenceAttachments
        }
    }
}
