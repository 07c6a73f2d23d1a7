/*
 * When a picker dialog closes, clears the dialog reference that the owning layout keeps. Mode 0
 * clears DateInputLayout's date picker, and any other mode clears TimeInputLayout's time picker.
 * The owner is cast to the type its mode expects, so the two must match.
 */
package fr.cytelix.solica.utils.views

import android.content.DialogInterface

class DismissListener(private val owner: TouchTextInputLayout,
                      private val mode: Int = DEFAULT_MODE) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (mode) {
            DEFAULT_MODE ->
            {
                val dateInputLayout = owner as DateInputLayout
                dateInputLayout.datePickerDialog = null
            }
            else ->
            {
                val timeInputLayout = owner as TimeInputLayout
                timeInputLayout.timePickerDialog = null
            }
        }
    }

    private companion object { const val DEFAULT_MODE = 0 }
}
