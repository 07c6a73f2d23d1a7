package fr.cytelix.solica.utils.helpers

import android.content.DialogInterface

/**
 * Closing of a DialogHelper dialog, told apart by [kind].
 * - 3: the input dialog: its ProgressView2 is reset, whether the value was sent or the dialog
 *   cancelled.
 */
class DialogDismissListener(private val kind: Int, private val target: Any) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            3 -> (target as ProgressView2).reset()
        }
    }
}
