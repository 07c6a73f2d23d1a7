/*
 * A Runnable that sets the maximum on the dialog's progress bar, when the dialog holds one of two
 * known binding types, and then reports the progress value.
 */
package fr.cytelix.basemodule.controller.entity

import app.ui.binding.ProgressBinding
import app.ui.binding.ProgressDetailBinding
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper

class ProgressUpdater(
    private val dialog: ProgressDialogHelper,
    private val max: Int,
    private val progress: Int
) : Runnable {
    override fun run() {
        val progressView = dialog.progress
        if (progressView is ProgressBinding) progressView.progressBar.max = max
        else if (progressView is ProgressDetailBinding) progressView.progressBar.max = max

        // This runs even when neither binding type matched, in which case the maximum is left as
        // it was.
        dialog.updateProgress(progress)
    }

}
