/*
 * Runs one of two actions on a progress dialog: indexes 0, 1 and 2 dismiss it, and any other index
 * resets its progress to 0.
 */
package fr.cytelix.fluidtech.activity

import fr.cytelix.solica.utils.helpers.ProgressDialogHelper

class DialogDismissRunnable(val dialog: ProgressDialogHelper, val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0, 1, 2 -> {
                // Runnable 0, 1, 2
                dialog.dismiss()
            }
            else -> {
                // Runnable 3
                dialog.updateProgress(0)
            }
        }
    }
}
