/*
 * Reacts to company refresh results for EmployeeDetailFragment: on success it stops the
 * swipe-refresh indicator and rebinds the employee, on error it stops the indicator and raises an
 * error_unknown message on that layout.
 */
package fr.cytelix.alia.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import account.Company
import observer.ResultObserver
import fr.cytelix.alia.R
import fr.cytelix.solica.utils.jobs.JobApplication

class JobRefreshListener(private val fragment: EmployeeDetailFragment) : ResultObserver<Company> {
    override fun onResult(company: Company) {
        // With no current user the comparison is against null, so every result is ignored; results
        // for other companies are ignored too.
        if (JobApplication.currentUser?.company != company) {
            return
        }
        (fragment.binding.secondView as SwipeRefreshLayout).isRefreshing = false
        fragment.bindEmployee()
    }

    override fun onError(company: Company, error: Exception) {
        if (JobApplication.currentUser?.company != company) {
            return
        }
        (fragment.binding.secondView as SwipeRefreshLayout).isRefreshing = false
        val m1 = fragment.binding
        t0_2.t(m1.secondView as SwipeRefreshLayout, R.string.error_unknown, 0)
    }
}
