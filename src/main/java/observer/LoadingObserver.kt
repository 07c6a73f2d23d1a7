package observer

import account.Company

/**
 * Told that the data of a user company was (re)loaded, e.g. after a sync worker ran.
 */
interface LoadingObserver {
    fun onUserCompanyChanged(userCompany: Company)
}
