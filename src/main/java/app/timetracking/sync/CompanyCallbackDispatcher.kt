/*
 * Routes a single company to one of several listener types, chosen by an integer kind fixed at
 * construction; accept casts the item to the type that kind expects and makes that call. Most
 * kinds end in PendingItem.onCompanyState with a true or false flag. The others reach
 * LoadingObserver, ResultObserver, CompanyChangeListener, UserChangeListener, FragmentListener or
 * ModelHolder. The item's type must match kind, or the cast throws ClassCastException.
 */
package app.timetracking.sync

import app.britedex.list.ModelHolder
import app.britedex.list.UserChangeListener
import fr.cytelix.alia.fragment.FragmentListener
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.dao.AliaTimeTrackingTypeDao
import fr.cytelix.fluidtech.activity.CompanyChangeListener
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.ItemConsumer
import fr.cytelix.utils.PendingItem
import events.LoadingObserver
import observer.ResultObserver
import account.Company

/**
 * Hands the user company to the listener call selected by [kind].
 *
 * @property userCompany company passed to the listener
 * @property kind selects which listener call is made
 */
internal class CompanyCallbackDispatcher(val userCompany: Company, val kind: Int) :
    ItemConsumer {

    /**
     * Any kind not listed, for example 21, falls to the else branch and is handled like 17 and 20.
     */
    override fun accept(item: Any?) {
        when(kind) {
            0 -> (item as PendingItem).onCompanyState(userCompany, true)
            1 -> (item as LoadingObserver).onUserCompanyChanged(userCompany)
            2 -> (item as PendingItem).onCompanyState(userCompany, false)
            3, 13 -> (item as PendingItem).onCompanyState(userCompany, true)
            4 -> (item as ResultObserver<Company>).onResult(userCompany)
            15 -> (item as PendingItem).onCompanyState(userCompany, false)
            18 -> (item as PendingItem).onCompanyState(userCompany, false)
            6 -> (item as PendingItem).onCompanyState(userCompany, true)
            12 -> (item as PendingItem).onCompanyState(userCompany, false)
            11 -> (item as CompanyChangeListener).onCompanyChanged(userCompany)
            10, 16 -> (item as PendingItem).onCompanyState(userCompany, true)
            5, 7, 9 -> (item as PendingItem).onCompanyState(userCompany, false)
            8 -> {
                val listener = (item as FragmentListener)
                // Refreshes the fragment only when the dispatched company is still the current
                // user's company; a null current user skips the update.
                if(JobApplication.currentUser?.company == userCompany) {
                    val types = AliaTimeTrackingTypeDao.findAllForUser(
                        JobApplication.currentUser!!.id.toLong(), AliaTimeTrackingType.Type.PRIMARY_TYPES
                    )


                    // Types are loaded for the current user's id and limited to the primary types.
                    // The calendar scrolls only when a date is selected.
                    listener.fragment.trackingTypes = types

                    val selectedDate = listener.fragment.selectedDate

                    if(selectedDate != null) {
                        listener.fragment.scrollCalendarTo(selectedDate)
                    }
                }
            }

            17, 20 -> (item as UserChangeListener).onCurrentUserChanged(userCompany)
            14, 19 -> {
                val model = (item as ModelHolder).model

                // Unlike kind 8, this check uses !!, so a null current user throws instead of
                // skipping the reload.
                if(userCompany == JobApplication.currentUser!!.company) {
                    model.reloadContainers()
                }
            }

            else -> (item as UserChangeListener).onCurrentUserChanged(userCompany)
        }
    }
}
