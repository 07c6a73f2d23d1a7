/*
 * Map screen for interventions without a date: it loads the current user's undated interventions,
 * or an empty list when there is no user, and its addMarker opens the SOLI module with the
 * intervention id, target and company.
 */
package fr.cytelix.solica.interventions.timeline.maps

import android.os.Bundle
import fr.cytelix.solica.model.InterventionInfo
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication

class UnplannedInterventionsMapActivity : BaseInterventionsMapActivity() {

    override fun addMarker(intervention: InterventionInfo) {
        // With no current user, nothing is launched.
        val userInfo = JobApplication.currentUser ?: return

        val bundle = Bundle()
        bundle.putString("interventionId", intervention.interventionId)
        bundle.putString("target", userInfo.target)
        bundle.putString("company", userInfo.companyId)

        JobApplication.startModuleActivity(this, AppModule.SOLI, bundle, null)
    }

    override fun getInterventions(): List<InterventionInfo> {
        return JobApplication.currentUser?.let { userInfo ->
            InterventionDao.getUndatedInterventions(userInfo.id)
        } ?: emptyList()
    }
}
