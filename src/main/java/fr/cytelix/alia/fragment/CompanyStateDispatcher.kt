/*
 * Sends a company's sync state to the loading widget of one fragment, chosen by kind: 0 absences,
 * 1 employee detail, 2 week time tracking, 3 cerfas list, 4 container list, and any other value
 * the detector list. Each branch acts only when the company passed in equals the current user's
 * company, so updates for other companies are dropped. A null current user never matches, because
 * the company parameter is non-null. A state of true shows the indicator or starts the spinner,
 * and false hides or stops it.
 */
package fr.cytelix.alia.fragment

import androidx.fragment.app.Fragment
import app.britedex.list.DetectorListFragment
import app.britedex.list.CerfasListFragment
import app.britedex.list.ContainerListFragment
import com.google.android.material.progressindicator.LinearProgressIndicator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import account.Company
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.PendingItem

/**
 * Each branch casts target with an unchecked as, so kind must match target's real class or a
 * ClassCastException is thrown.
 */
class CompanyStateDispatcher(val kind: Int, val target: Fragment) : PendingItem {
    override fun onCompanyState(userCompany: Company, state: Boolean) {
        when (kind) {
            0 -> { // AbsenceFragment
                val f = target as AbsenceFragment
                if (JobApplication.currentUser?.company == userCompany) {
                    if (state) (f.binding.progressIndicator as LinearProgressIndicator).show()
                    else (f.binding.progressIndicator as LinearProgressIndicator).hide()
                }
            }
            1 -> { // EmployeeDetailFragment
                val f = target as EmployeeDetailFragment
                if (JobApplication.currentUser?.company == userCompany) (f.binding.secondView as SwipeRefreshLayout).isRefreshing = state
            }
            2 -> { // WeekTimeTrackingFragment
                val f = target as WeekTimeTrackingFragment
                if (JobApplication.currentUser?.company == userCompany) {
                    // Unlike the other branches, the flag is stored on the fragment and the
                    // display is left to the fragment's own updateProgressIndicator.
                    f.isSyncing = state
                    f.updateProgressIndicator()
                }
            }
            3 -> { // CerfasListFragment
                val f = target as CerfasListFragment
                if (userCompany == JobApplication.currentUser?.company) {
                    (f.binding.swipeRefresh as SwipeRefreshLayout).isRefreshing = state
                }
            }
            4 -> { // ContainerListFragment
                val f = target as ContainerListFragment
                if (JobApplication.currentUser?.company == userCompany) f.binding.swipeRefresh.isRefreshing = state
            }
            else -> { // DetectorListFragment (the third FLUIDTECH list)
                val f = target as DetectorListFragment
                if (JobApplication.currentUser?.company == userCompany) f.binding.swipeRefresh.isRefreshing = state
            }
        }
    }
}
