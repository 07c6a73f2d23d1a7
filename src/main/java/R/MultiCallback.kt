package R

import android.media.MediaCodec
import androidx.camera.video.internal.encoder.f_2
import app.filter.FilterTextListener
import app.futures.Callback
import app.futures.FutureCombiner
import app.util.Preconditions
import com.google.android.gms.internal.mlkit_common.q_2
import com.google.android.material.textfield.TextInputEditText
import fr.cytelix.basemodule.controller.entity.CreateEntityActivity
import fr.cytelix.solica.interventions.process.InterventionCompletionCallback
import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity
import fr.cytelix.solica.utils.helpers.ProgressView2

/**
 * kind picks the branch in every method, and target must be the type that branch casts to, or a
 * ClassCastException is thrown. A kind 0 instance creates a kind 1 instance wrapping itself to
 * follow the submitted buffer.
 */
public class MultiCallback(
    public val kind: Int,
    public val target: Any?,
) : Callback, ProgressView2, InterventionCompletionCallback {

    override fun reset() {
        when (kind) {
            // Nothing to reset for these kinds
            0, 1 -> {}
            2 -> AudioRecordActivity.saveRecording(target as AudioRecordActivity, null)
            else -> (target as ProgressView2).reset()
        }
    }

    override fun update(input: Any?) {
        when (kind) {
            0 -> handleText(input as String?)
            1 -> handleText(input as String?)
            2 -> handleText(input as String?)
            else -> {
                // A field with no text yields null, which is passed on as is.
                val s: String? = (input as TextInputEditText).text?.toString()
                (target as ProgressView2).update(s)
            }
        }
    }

    override fun onBufferAcquired(input: Any?) {
        when (kind) {
            0 -> {
                val buffer: CodecInputBuffer = input as CodecInputBuffer
                val encoder: f_2 = target as f_2
                val presentationTime: Long = q_2.q()
                // The buffer is checked before each change, so one already submitted or canceled
                // is never stamped or marked end of stream.
                if (buffer.isTerminated.get()) {
                    throw IllegalStateException("The buffer is submitted or canceled.")
                }
                // Negative presentation times are rejected before being stored.
                Preconditions.checkArgument(presentationTime >= 0L)
                buffer.presentationTime = presentationTime

                if (buffer.isTerminated.get()) {
                    throw IllegalStateException("The buffer is submitted or canceled.")
                }
                buffer.endOfStream = true
                buffer.submit()

                // Watch the termination of the submitted buffer.
                FutureCombiner.addCallback(
                    FutureCombiner.toFuture(buffer.terminationFuture),
                    MultiCallback(1, this),
                    encoder.h
                )
            }
            else -> {
                // Nothing to do once the buffer has terminated
            }
        }
    }

    override fun onFailure(input: Throwable) {
        when (kind) {
            0 -> (target as f_2).c(
                0,
                "Unable to acquire InputBuffer.",
                input
            )
            else -> if (input is MediaCodec.CodecException) {
                // Here target is the kind 0 instance that created this one, so the encoder is that
                // instance's target. Codec exceptions pass 1, anything else passes 0.
                val encoder: f_2 = (target as MultiCallback).target as f_2
                encoder.c(1, input.message, input)
            } else {
                ((target as MultiCallback).target as f_2).c(0, input.message, input)
            }
        }
    }

    public fun handleText(text: String?) {
        when (kind) {
            // Null or already listed values are not added, but refresh runs either way.
            0 -> {
                // Add the value only once, then refresh the screen
                if (text != null &&
                    !(target as CreateEntityActivity).phones.contains(text))
                {
                    (target as CreateEntityActivity).phones.add(text)
                }
                (target as CreateEntityActivity).refresh()
            }
            1 -> {
                (target as FilterTextListener).applyFilter(text)
            }
            else -> {
                val activity: AudioRecordActivity = target as AudioRecordActivity
                // The recording is saved for every text; the activity finishes only when stopping
                // is set.
                AudioRecordActivity.saveRecording(activity, text)

                // Finish if the recording is stopping
                if (activity.stopping) {
                    activity.finish()
                }
            }
        }
    }
}
