/*
 * Reports a failed company operation to one of several listener types chosen by kind. Kind 1 hands
 * the exception to a ResultObserver. Other kinds first check that the company is still the current
 * user's, then pass a view and fixed numbers to t0_2.t. Both constructors give the same state; the
 * second only takes company and error in swapped order. The item must have the type that kind
 * expects, or the cast throws.
 */
package app.timetracking.sync

import app.britedex.list.CerfasListFragment
import app.britedex.list.ModelHolder
import app.britedex.list.UserChangeListener
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.progressindicator.LinearProgressIndicator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import fr.cytelix.alia.fragment.AbsenceFragment
import fr.cytelix.alia.fragment.UserCompanyListener
import fr.cytelix.fluidtech.activity.CompanyChangeListener
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.ItemConsumer
import callback.ActionCallback
import observer.ResultObserver
import account.Company

internal class CompanyErrorDispatcher(val error: Exception, val userCompany: Company, val kind: Int) :
    ItemConsumer {

    constructor(userCompany: Company, error: Exception, kind: Int) : this(error, userCompany, kind)

    override fun accept(item: Any?) {
        when(kind) {
            0 -> {
                val listener = (item as UserCompanyListener)
                // Only the first listener variant reports the failure.
                if(listener.mode == 0) {
                    // This branch also hides the absence fragment's progress indicator. The target
                    // must be an AbsenceFragment, or the cast throws.
                    if(JobApplication.currentUser?.company == userCompany) {
                        val target = listener.target as AbsenceFragment
                        (target.binding.progressIndicator as LinearProgressIndicator).hide()
                        t0_2.t(target.binding.swipeRefresh as SwipeRefreshLayout, 2131820653, 0)
                    }
                }
            }

            1 -> (item as ResultObserver<Company>).onError(userCompany, error)
            2 -> (item as ActionCallback)
            3 -> {
                val listener = (item as CompanyChangeListener)

                // This is the opposite of kind 0: any mode other than 0 goes on, and a null
                // current user skips it through the safe call.
                if(listener.mode != 0) {
                    if(userCompany == JobApplication.currentUser?.company) {
                        t0_2.t((listener.owner as CerfasListFragment).binding.swipeRefresh as SwipeRefreshLayout, 2131821357, -1)
                    }
                }
            }
            4 -> {
                val model = (item as ModelHolder).model

                if(userCompany == JobApplication.currentUser!!.company) {
                    t0_2.t(model.binding.root, 2131821388, -1)
                }
            }

            else -> {
                val listener = (item as UserChangeListener)

                if(userCompany == JobApplication.currentUser!!.company) {
                    t0_2.t(listener.fragment.binding.root, 2131821428, -1)
                }
            }
        }
    }
}
