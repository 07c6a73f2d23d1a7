/*
 * Reloads the fragment's detectors when a change names the current user's company; it throws if
 * there is no current user.
 */
package app.britedex.list

import account.Company
import fr.cytelix.solica.utils.jobs.JobApplication

class UserChangeListener(
    val fragment: DetectorListFragment
) {

    fun onCurrentUserChanged(company: Company?) {
        JobApplication.currentUser!!.let { user ->

            if (company != user.userCompany) return

            fragment.reloadDetectors()
        }
    }
}
