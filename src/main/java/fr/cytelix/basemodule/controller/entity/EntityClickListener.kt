/*
 * Handles a tap on an entity row or its explore control, depending on the action code the adapter
 * passes in. Action 0 returns the entity to the caller of SelectEntityActivity, and any other
 * value shows a progress dialog and queues a TaskRunnable on that activity's executor.
 */
package fr.cytelix.basemodule.controller.entity

import android.app.Activity
import android.content.Intent
import android.view.View
import app.dispatch.TaskRunnable
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder

class EntityClickListener(
    private val adapter: EntityListAdapter,
    private val entity: Entity,
    private val action: kotlin.Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // Only 0 selects; the adapter passes 1 for the explore control, and every value other
            // than 0 takes the else branch.
            DEFAULT_STATE -> {
                val activity = adapter.fragment.getActivity()
                // Clicks in a fragment hosted by any other activity are ignored in both branches.
                if (activity is SelectEntityActivity) {
                    // The caller reads the entity back from the "entity" extra of the RESULT_OK
                    // intent.
                    val intent: Intent = Intent().apply { putExtra("entity", entity) }
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
            else -> {
                val activity = adapter.fragment.getActivity()
                if (activity is SelectEntityActivity) {
                    val entityId = entity.entityId
                    // Show a progress dialog while the explore task runs on the activity's executor
                    val builder = ProgressDialogBuilder(activity)
                    builder.setMessage(2131821122)
                    // The dialog cannot be dismissed by the user, so it stays up until other code
                    // closes it.
                    builder.builder.setCancelable(false)
                    builder.showProgress = true
                    builder.maxProgress = 100
                    // The dialog is stored on the activity before the task is queued.
                    activity.progressDialog = builder.build()
                    val task = TaskRunnable(13, activity, entityId)
                    activity.executor.execute(task)
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_STATE = 0
    }
}
