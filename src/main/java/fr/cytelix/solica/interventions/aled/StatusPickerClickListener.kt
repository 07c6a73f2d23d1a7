/*
 * Opens a single-choice dialog listing a no-state entry followed by the labels of the adapter's
 * non-archived statuses, with the task's current status preselected. The positive button hands the
 * filtered list, the task and the row positions to StatusSelectionListener, which maps the checked
 * index back to a status.
 */
package fr.cytelix.solica.interventions.aled

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.view.View
import fr.cytelix.solica.R
import fr.cytelix.solica.model.AledStatus
import fr.cytelix.solica.model.AledTask

class StatusPickerClickListener(private val adapter: TicketsAdapter, private val task: AledTask, private val position: Int, private val childIndex: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val statusId = task.statusId
        // The same filtered list is passed to StatusSelectionListener, so dialog indices and list
        // indices stay aligned.
        val statuses: ArrayList<AledStatus> = adapter.items2.filterTo(ArrayList()) { !it.archived }
        val context = adapter.context

        // Build the list of choices.
        val choices = mutableListOf<CharSequence>()
        choices += context.getString(R.string.aledTaskNoState)
        choices += statuses.map { status -> status.label.orEmpty() }

        // The first choice is "no state", so a found status is shifted by one; an unknown one stays -1.
        val selectedItem = if (statusId != null) {
            statuses.indexOfFirst { it.statusId == statusId }.let { index -> if (index > -1) index + 1 else index }
        } else { 0 }

        MaterialAlertDialogBuilder(context, 0).apply {
            setTitle(2131820608)
            setSingleChoiceItems(choices.toTypedArray(), selectedItem, null)
            setPositiveButton(2131821743, StatusSelectionListener(statuses, task, adapter, position, childIndex))
            setNegativeButton(2131820833, null)
        } .show()
    }
}
