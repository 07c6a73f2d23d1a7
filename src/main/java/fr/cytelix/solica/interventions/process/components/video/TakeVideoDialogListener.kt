/*
 * Handles a button of a dialog on the video capture screen, choosing its action by the case index
 * given at construction.
 */
package fr.cytelix.solica.interventions.process.components.video

import android.app.Activity
import android.content.DialogInterface

internal class TakeVideoDialogListener(
    private val activity: TakeVideoActivity,
    private val caseIndex: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (caseIndex) {
            0 -> {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            else -> {
                // Any other case discards the recorded file, if it exists, and returns the screen
                // to idle.
                activity.outputFile?.takeIf { it.exists() }?.delete()
                activity.updateUiState(TakeVideoActivity.UiState.IDLE)
            }
        }
    }
}
