/*
 * Observer for company changes. Mode 0 ignores them. Any other mode casts the owner to
 * CerfasListFragment and reloads its cerfas only when the new company equals the current user's.
 */
package fr.cytelix.fluidtech.activity

import account.Company
import app.britedex.list.CerfasListFragment
import app.registry.ActivityEventObserver
import fr.cytelix.solica.utils.jobs.JobApplication

class CompanyChangeListener : ActivityEventObserver {
    val mode: Int
    val owner: Any

    constructor(mode: Int, owner: Any){
        this.mode = mode
        this.owner = owner
    }

    override fun onCompanyChanged(userCompany: Company){
        when(this.mode){
            0 -> {}
            else -> {
                val fragment = this.owner as CerfasListFragment
                val currentUser = JobApplication.currentUser
                // With no current user the right side is null, so no reload happens.
                if(userCompany==currentUser?.company){
                    fragment.loadCerfas()
                }
            }
        }
    }
}
