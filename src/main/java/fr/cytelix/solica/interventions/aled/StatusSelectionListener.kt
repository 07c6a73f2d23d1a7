/*
 * Applies the status picked in the status dialog. It reloads the task from AledTaskDao by row id,
 * sets its status id, marks it uploading and saves it. It then queues an upload of only the status
 * field for the activity's intervention and order, and logs an analytics event. The reloaded task
 * replaces the adapter's entry, and the child row is redrawn. Nothing is saved and the row is left
 * as it was if no item is checked, the task has no row id, the adapter has no listener, the row is
 * missing or no user company is known.
 */
package fr.cytelix.solica.interventions.aled

import app.badge.AnalyticsTracker
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import fr.cytelix.solica.model.AledStatus
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.worker.UploadAledTaskWorker
import fr.cytelix.utils.UploadState
import java.util.EnumSet

internal class StatusSelectionListener(private val availableStatuses: List<AledStatus>, private val task: AledTask, private val adapter: TicketsAdapter, private val groupPosition: Int, private val childPosition: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val savedTask = (dialog as? AlertDialog)?.listView?.checkedItemPosition?.takeIf { n -> n >= 0 }?.let { n ->
            val status = if (n == 0) null else availableStatuses[n - 1]
            task.rowId?.let { rowId ->
                adapter.listener?.let { listener ->
                    val newStatusId = status?.statusId
                    val handler = listener as TaskCompleter
                    val store = AledTaskDao
                    store.getById(rowId)?.let { item ->
                        JobApplication.currentUser?.company?.let { c ->
                            item.statusId = newStatusId
                            item.uploadState = UploadState.UPLOADING
                            store.save(item)
                            JobApplication.instance.appManager.enqueueUploadAledTask(
                                c,
                                item,
                                EnumSet.of(UploadAledTaskWorker.Field.STATUS),
                                handler.activity.interventionId, handler.activity.orderId
                            )
                            val bundle = Bundle()
                            bundle.putBoolean("hasStatus", newStatusId != null)
                            AnalyticsTracker.getInstance().logEvent("aledUpdateTask", bundle)
                            item
                        }
                    }
                }
            }
        }

        // Update the adapter row with the saved task.
        savedTask?.also {
            val childIndex = childPosition
            adapter.ticketInfos[groupPosition].tasks[childIndex] = it
            adapter.notifyChildChanged(groupPosition, childIndex)
        }
    }
}
