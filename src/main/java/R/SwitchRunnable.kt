package R

import androidx.camera.video.internal.encoder.e_2
import androidx.camera.video.internal.encoder.f_2
import app.frames.FrameConsumer
import com.google.android.gms.internal.mlkit_vision_barcode.X3_2
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
import fr.cytelix.solica.interventions.process.components.video.VideoPickerFragment
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper

/**
 * position is handed to the target unchanged; kind decides both the target type and what position
 * means to it.
 */
public class SwitchRunnable(
    public val position: Int,
    public val kind: Int,
    public val target: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val codecCallback: e_2 = target as e_2
                val stopped: Boolean = codecCallback.i
                val encoder: f_2 = codecCallback.j
                // When i is set, the index is only logged and dropped.
                if (stopped) {
                    X3_2.e(
                        encoder.a,
                        "Receives input frame after codec is reset."
                    )
                } else {
                    when (encoder.t.ordinal) {
                        // The index is dropped in these states
                        0, 7, 8 -> {}
                        // The index is queued before d() runs. Ordinals beyond 8 throw.
                        1, 2, 3, 4, 5, 6 -> {
                            encoder.k.offer(position)
                            encoder.d()
                        }
                        else -> throw IllegalStateException("Unknown state: " + encoder.t)
                    }
                }
            }
            1 -> (target as FrameConsumer).onFrame(position)
            2 -> (target as PhotoListFragment).adapter.select(position)
            3 -> (target as VideoPickerFragment).adapter.select(position)
            else -> (target as ProgressDialogHelper).updateProgress(position)
        }
    }
}
