package app.britedex.list

import account.Company
import app.registry.ActivityEventObserver
import fr.cytelix.solica.utils.jobs.JobApplication

/** Reloads the container list when the data of the current user's company changed. */
class CompanyChangeListener(
    private val fragment: ContainerListFragment
) : ActivityEventObserver {

    override fun onCompanyChanged(userCompany: Company) {
        // Changes for other companies, or with no user signed in, are ignored.
        val user = JobApplication.currentUser ?: return
        if (userCompany != user.userCompany) return
        fragment.reloadContainers()
    }
}
