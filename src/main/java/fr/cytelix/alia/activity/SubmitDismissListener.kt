/*
 * Completes the given callback when a dialog is dismissed. Modes 0, 1, 3 and 4 accept a null
 * callback. Any other mode casts it to AbsenceCallback, which throws for null or for any other
 * CompletionCallback type.
 */
package fr.cytelix.alia.activity

import android.content.DialogInterface
import fr.cytelix.solica.utils.views.CompletionCallback

class SubmitDismissListener(private val submitListener: CompletionCallback?, private val mode: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?)
    {
        when(mode) {
            0, 1, 3, 4 -> {
                submitListener?.complete()
            }
            else -> {
                val listener = submitListener as AbsenceCallback
                listener.complete()
            }
        }
    }
}
