package fr.cytelix.solica.interventions.aled

import android.view.View
import fr.cytelix.solica.R
import fr.cytelix.solica.model.AledStatus
import fr.cytelix.solica.model.AledTask

class StatusPickerClickListener(private val adapter: TicketsAdapter, private val task: AledTask, private val position: Int, private val childIndex: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val statusId = task.statusId
        // Archived statuses are dropped, and this same filtered list goes to
        // StatusSelectionListener so its n - 1 lookup matches these choices.
        val statuses: ArrayList<AledStatus> = adapter.items2.filterTo(ArrayList()) { !it.archived }
        val context = adapter.context

        // Build the list of choices.
        val choices = mutableListOf<CharSequence>()
        // Choice 0 always means no state.
        choices += context.getString(R.string.aledTaskNoState)
        choices += statuses.map { status -> status.label.orEmpty() }

        // The first choice is "no state", so a found status is shifted by one; an unknown one stays -1.
        val selectedItem = if (statusId != null) {
            // For example, a status at filtered index 2 becomes choice 3.
            statuses.indexOfFirst { it.statusId == statusId }.let { index -> if (index > -1) index + 1 else index }
        } else { 0 }

        j3.b_2(context, 0).apply {
            u(2131820608)
            t(choices.toTypedArray(), selectedItem, null)
            s(2131821743, StatusSelectionListener(statuses, task, adapter, position, childIndex))
            p(2131820833, null)
        } .f()
    }
}
