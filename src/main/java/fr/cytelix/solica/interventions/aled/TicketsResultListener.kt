/*
 * Reloads the ticket list when a launched activity reports true, and handles pull-to-refresh by
 * stopping the spinner at once and downloading tickets in the activity's lifecycle scope.
 */
package fr.cytelix.solica.interventions.aled

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class TicketsResultListener(val activity: TicketsActivity) : ActivityResultCallback<Boolean>, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    override fun onActivityResult(result: Boolean) {
        if (result) {
            activity.updateTicketList()
        }
    }

    // Pull-to-refresh: hide the spinner and reload the tickets.
    override fun onRefresh() {
        activity.binding.swipeRefresh.isRefreshing = false
        activity.lifecycleScope.launch { activity.downloadTickets() }
    }
}
