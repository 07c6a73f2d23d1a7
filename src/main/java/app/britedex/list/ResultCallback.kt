/*
 * One activity-result callback shared by launchers in ContainerListFragment, where type selects
 * how the untyped result is read. Type 0 expects a String code, type 1 ignores the result, and any
 * other type expects a Boolean.
 */
package app.britedex.list

import androidx.activity.result.ActivityResultCallback
import app.callbacks2.TaskRunnable
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import fr.cytelix.solica.R

class ResultCallback(val fragment: ContainerListFragment, val type: Int) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (type) {
            0 -> {
                // A null code skips the work entirely.
                val code = result as String?
                code?.let {
                    val builder = ProgressDialogBuilder(fragment.requireContext())
                    builder.setMessage(R.string.progress_provisioning)
                    builder.showProgress = true
                    val progressDialog = builder.build()
                    // The progress dialog is built here on the calling thread and handed to the
                    // task that runs on the fragment's backgroundExecutor.
                    val runnable = TaskRunnable(fragment, it, progressDialog, 23)
                    fragment.backgroundExecutor.execute(runnable)
                }
            }
            1 -> {
                val activity = fragment.activity
                activity?.invalidateOptionsMenu()
                // Rebuilds the menu before reloading so its items match the refreshed containers.
                fragment.reloadContainers()
            }
            else -> {
                // The cast throws if a non-Boolean result arrives; true ends selection by
                // finishing the action mode.
                val success = result as Boolean
                if (success) {
                    fragment.actionMode?.finish()
                }
            }
        }
    }
}
