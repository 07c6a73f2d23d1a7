package app.registry

import account.Company

/** Told, through the event bus, that the data of a company changed (FLUIDTECH screens). */
interface ActivityEventObserver {
    fun onCompanyChanged(userCompany: Company)
}
