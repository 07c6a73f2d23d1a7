/*
 * Runs one deferred action chosen by kind and passes position to it: kind 1 sends it to a
 * FrameConsumer, 2 and 3 refresh that row in a photo or video list adapter, and any other kind
 * updates a ProgressDialogHelper.
 */
package R

import app.frames.FrameConsumer
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
import fr.cytelix.solica.interventions.process.components.video.VideoPickerFragment
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper

public class SwitchRunnable(
    public val position: Int,
    public val kind: Int,
    public val target: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as FrameConsumer).onFrame(position)
            2 -> (target as PhotoListFragment).adapter.notifyItemChanged(position)
            3 -> (target as VideoPickerFragment).adapter.notifyItemChanged(position)
            else -> (target as ProgressDialogHelper).updateProgress(position)
        }
    }
}
