/*
 * Hands a worker's user company to each subscriber it receives, calling onUserCompanyChanged for
 * every type value.
 */
package app.timetracking.sync

import events.LoadingObserver
import fr.cytelix.alia.fragment.UserCompanyListener
import fr.cytelix.alia.worker.ValidateAbsenceWorker
import fr.cytelix.utils.ItemConsumer

class WorkerObserver(
    val worker: ValidateAbsenceWorker,
    val type: Int
) : ItemConsumer {

    /**
     * The subscriber must be both a LoadingObserver and a UserCompanyListener or a
     * ClassCastException is thrown; a null userCompany throws NullPointerException.
     */
    override fun accept(subscriber: Any) {
        val observer = subscriber as LoadingObserver
        when (type) {
            0 -> (observer as UserCompanyListener).onUserCompanyChanged(worker.userCompany!!)
            else -> (observer as UserCompanyListener).onUserCompanyChanged(worker.userCompany!!)
        }
    }
}
