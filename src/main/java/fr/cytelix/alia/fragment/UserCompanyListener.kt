/*
 * Reacts to a user-company change only when it is the current user's company. Mode 0 treats the
 * target as an AbsenceFragment, hiding its progress indicator and rerunning refreshContent. Any
 * other mode treats it as an AbsenceListFragment, updating its employeeId when EmployeeDao finds
 * an employee and then reloading its absences. Either cast throws if the fragment is null or not
 * the type that mode expects.
 */
package fr.cytelix.alia.fragment

import androidx.fragment.app.Fragment
import account.Company
import events.LoadingObserver
import fr.cytelix.solica.utils.jobs.JobApplication
import app.dao2.EmployeeDao

class UserCompanyListener(private val mEventType: Int, private val fragment: Fragment?) : LoadingObserver {
    val mode: Int get() = mEventType
    val target: Fragment? get() = fragment

    override fun onUserCompanyChanged(userCompany: Company) {
        when (mEventType) {
            0 -> JobApplication.currentUser
                    ?.takeIf { user -> user.company == userCompany }
                    ?.let {
                        val fragment = fragment as AbsenceFragment
                        fragment.binding.progressIndicator.hide()
                        fragment.refreshContent()
                    }
            else -> JobApplication.currentUser
                    ?.takeIf { user -> user.company == userCompany }
                    ?.let { user ->
                        EmployeeDao
                                .findEmployeeByUserId(user.id.toLong())
                                ?.let { employee -> (fragment as AbsenceListFragment).employeeId = employee.employeeId }

                        (fragment as AbsenceListFragment).refreshAbsences()
                    }
        }
    }

}
