/*
 * Handles activity results for a DetectorListFragment, branching on a case number fixed when the
 * listener is built. Case 0 refreshes the options menu and reloads the detectors. Any other case
 * treats the result as scanned text, extracts a short link from it, and either shows an
 * invalid-code message or passes the code and a progress dialog to the fragment's background
 * executor.
 */
package app.britedex.list

import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import app.callbacks2.TaskRunnable
import app.json.ScanResultParser
import events.ContainerUpdateEvent
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import fr.cytelix.solica.R

class ActivityResultListener(
    private val owner: DetectorListFragment,
    private val caseId: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(output: Any?) {
        when (caseId) {

            0 -> {
                (output as ContainerUpdateEvent)
                owner.activity?.invalidateOptionsMenu()
                owner.reloadDetectors()
            }

            else -> {
                // A null result ends handling without any message.
                val result = output as String? ?: return

                val code = ScanResultParser.extractShortLink(result) ?: run {

                    t0_2.t(owner.binding.rootLayout,
                        R.string.general_info_invalid_qr_code_title, -1)

                    return
                }

                val builder = ProgressDialogBuilder(owner.requireContext())
                builder.setMessage(R.string.fluidtech_container_rfid_associate_message)
                builder.showProgress = true

                val dialog = builder.build()

                // The dialog is built but not shown here; it goes to the task along with the code.
                owner.backgroundExecutor.execute(
                    TaskRunnable(
                        target = owner,
                        first = code,
                        second = dialog,
                        taskType = 24
                    )
                )
            }
        }
    }
}
