package app.callbacks2

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import fr.cytelix.alia.fragment.EmployeeDetailFragment

/**
 * Swipe-to-refresh listener that dispatches on [mode]. Mode 29: [target] is an
 * EmployeeDetailFragment, and a pull reloads its employees.
 */
class RefreshListenerAdapter(private val mode: Int, private val target: Any) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when (mode) {
            29 -> (target as EmployeeDetailFragment).loadEmployees()
        }
    }
}
