package events

import account.Company

/** Told, through the event bus, that the data of a user's company was loaded or changed. */
interface LoadingObserver {
    fun onUserCompanyChanged(userCompany: Company)
}
