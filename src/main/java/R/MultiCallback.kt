package R

import filter.DialogResultListener
import com.google.android.material.textfield.TextInputEditText
import fr.cytelix.basemodule.controller.entity.CreateEntityActivity
import fr.cytelix.solica.interventions.process.InterventionCompletionCallback
import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity
import fr.cytelix.solica.utils.helpers.ProgressView2

/**
 * kind picks the branch in every method, and target must be the type that branch casts to, or a
 * ClassCastException is thrown.
 */
public class MultiCallback(
    public val kind: Int,
    public val target: Any?,
) : ProgressView2, InterventionCompletionCallback {

    override fun reset() {
        when (kind) {
            // Nothing to reset for these kinds
            0, 1 -> {}
            2 -> AudioRecordActivity.saveAudioDescription(target as AudioRecordActivity, null)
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
                (target as CreateEntityActivity).refreshPhones()
            }
            1 -> {
                (target as DialogResultListener).setValue(text)
            }
            else -> {
                val activity: AudioRecordActivity = target as AudioRecordActivity
                // The recording is saved for every text; the activity finishes only when stopping
                // is set.
                AudioRecordActivity.saveAudioDescription(activity, text)

                // Finish if the recording is stopping
                if (activity.stopping) {
                    activity.finish()
                }
            }
        }
    }
}
