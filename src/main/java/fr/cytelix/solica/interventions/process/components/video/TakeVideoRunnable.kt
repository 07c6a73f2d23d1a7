/*
 * Runs one of three deferred UI actions on the video capture activity, chosen by the case index
 * given at construction.
 */
package fr.cytelix.solica.interventions.process.components.video

import android.view.View
import android.widget.ImageButton

internal class TakeVideoRunnable(
    private val activity: TakeVideoActivity,
    private val caseIndex: Int
) : Runnable {

    override fun run() {
        // caseIndex selects which deferred UI action to run on the activity
        when (caseIndex) {
            0 -> {
                // Case 0 selects the quality index before starting camera provider setup.
                activity.selectQualityIndex()
                activity.initCameraProvider()
            }
            // Case 1 re-enables the record button.
            1 -> {
                (activity.binding.recordButton as ImageButton).isEnabled = true
            }
            else -> {
                // Other cases hide the scale label and clear its text.
                activity.binding.textViewScale.visibility = View.GONE
                activity.binding.textViewScale.text = null
            }
        }
    }
}
