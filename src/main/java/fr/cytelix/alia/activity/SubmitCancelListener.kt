/*
 * Completes submitListener when a dialog is cancelled, for example by the back button.
 */
package fr.cytelix.alia.activity

import android.content.DialogInterface

class SubmitCancelListener(private val submitListener: AbsenceCallback) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?)
    {
        submitListener.complete()
    }
}
