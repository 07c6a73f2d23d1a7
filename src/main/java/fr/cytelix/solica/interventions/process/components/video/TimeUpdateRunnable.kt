/*
 * Runs one of two UI updates on its target, chosen by action. Action 0 rebinds the
 * FullscreenVideoActivity page holding the video whose id is passed as position; any other action
 * writes position, formatted as a duration, into the TakeVideoActivity timer.
 */
package fr.cytelix.solica.interventions.process.components.video

import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_barcode.TimeFormatter
import app.ui.ListenerHost

class TimeUpdateRunnable(val target: ListenerHost, val position: Long, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                with(target as FullscreenVideoActivity) {
                    // An id no longer in the list yields null, and then nothing is refreshed.
                    val videoPosition = pagerAdapter.indexOfVideo(position)
                    if (videoPosition != null) {
                        pagerAdapter.notifyItemChanged(videoPosition)
                    }
                }
            }
            else -> {
                with(target as TakeVideoActivity) {
                    val timerText = binding.textViewDuration as TextView
                    timerText.setText(TimeFormatter.formatDuration(position))
                }
            }
        }
    }
}
