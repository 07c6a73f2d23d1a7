/*
 * Handles pinch zoom on two CameraX screens: kind 0 casts the owner to PhotoActivity, any other
 * kind to TakeVideoActivity. At gesture start a label shows the current zoom ratio, each scale
 * step multiplies that ratio and applies it to the camera, and at the end a runnable is posted on
 * the label after a delay.
 */
package app.photo

import android.view.ScaleGestureDetector
import android.view.View
import android.widget.TextView
import androidx.camera.core.ZoomState
import app.timeline.cluster.ActionRunnable
import app.ui.ListenerHost
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity
import fr.cytelix.solica.interventions.process.components.video.TakeVideoActivity
import fr.cytelix.solica.interventions.process.components.video.TakeVideoRunnable
import java.util.Locale

class ZoomListener(val owner: ListenerHost, val kind: Int):
    ScaleGestureDetector.OnScaleGestureListener {
    /**
     * The new ratio is the current zoomRatio times scaleFactor, e.g. 2.0 × 1.1 = 2.2 shown as
     * 2.2x; returning true makes the detector measure the next scaleFactor from this event, so
     * steps compound instead of repeating.
     */
    override fun onScale(detector: ScaleGestureDetector ) =
        when (kind) {
            0 -> {
                val activity = owner as PhotoActivity
                // Without a bound camera the event is left unhandled.
                if (activity.camera == null)
                    false
                else {
                    val currentZoom =
                        activity.camera!!.cameraInfo.zoomState.value!!.zoomRatio
                    val newZoom =
                        currentZoom * detector.scaleFactor
                    (activity.binding.textViewZoom as TextView).text =
                        formatScale(newZoom)
                    activity.camera!!.cameraControl.setZoomRatio(newZoom)
                    true
                }
            }
            else -> {
                val activity = owner as TakeVideoActivity
                if (activity.camera == null) {
                    false
                } else {
                    // Null when the camera or its zoom state is not yet available, in which case
                    // the zoom is left unchanged.
                    val newScaleFactor = scaleFactorOf(detector)
                    if (newScaleFactor != null) {
                        activity.camera!!.cameraControl.setZoomRatio(newScaleFactor)
                        (activity.binding.textViewScale as TextView).text =
                            formatScale(newScaleFactor)
                        true
                    } else {
                        false
                    }
                }
            }
        }
    /**
     * Returning false here makes the detector ignore the rest of the gesture, which happens when
     * the camera, or for video its zoom state, is missing.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector) =
        when (kind) {
            0 -> {
                val activity = owner as PhotoActivity
                if (activity.camera == null)
                    false
                else {
                    (activity.binding.textViewZoom as TextView).visibility =
                        View.VISIBLE
                    (activity.binding.textViewZoom as TextView).text =
                        formatScale(activity.camera!!.cameraInfo
                            .zoomState.value!!.zoomRatio)
                    true
                }
            }
            else -> {
                val scaleFactor = scaleFactorOf(detector)
                if (scaleFactor != null) {
                    val activity =
                        owner as TakeVideoActivity
                    (activity.binding.textViewScale as TextView).text =
                        formatScale(scaleFactor)
                    (activity.binding.textViewScale as TextView).visibility =
                        View.VISIBLE
                    true
                } else {
                    false
                }
            }
        }
    override fun onScaleEnd(detector: ScaleGestureDetector) {
        when (kind) {
            // The photo screen posts ActionRunnable(13, this) after 500 ms and the video screen
            // posts TakeVideoRunnable(owner, 2) after 300 ms, each on its own zoom label.
            0 -> {
                ((owner as PhotoActivity).binding.textViewZoom as TextView).postDelayed(
                    ActionRunnable(13, this),
                    500
                )
            }
            else -> {
                val owner = owner as TakeVideoActivity
                (owner.binding.textViewScale as TextView).postDelayed(
                    TakeVideoRunnable(owner, 2),
                    300
                )
            }
        }
    }
    /**
     * Only valid for a TakeVideoActivity owner; yields the proposed ratio or null.
     */
    fun scaleFactorOf(detector: ScaleGestureDetector) =
        (owner as TakeVideoActivity).camera?.let {
            it.cameraInfo.zoomState.value?.let { v ->
                val currentZoom: ZoomState = v
                currentZoom.zoomRatio * detector.scaleFactor
            }
        }
    /**
     * Both kinds share one format; Locale.US keeps a dot as decimal separator, so 2.2 shows as
     * 2.2x rather than 2,2x under a French locale.
     */
    fun formatScale(newScaleFactor: Float) =
        when (kind) {
            0 -> String.format(Locale.US, "%.1fx", newScaleFactor)
            else -> String.format(Locale.US, "%.1fx", newScaleFactor)
        }
}
