/*
 * Unassigns the intervention remotely for the user's company, deletes its local INTERVENTION row,
 * re-requests the user's assigned interventions, then posts a TimelineActionConsumer(0) event and
 * shows the timeline message. A failure while refreshing the list is only logged and does not stop
 * the later steps. A SoliboxInterventionException is reported with its own message, and any other
 * failure uses a fixed string resource. The progress dialog is dismissed whatever happens.
 */
@file:JvmName("UnassignSoliboxIntervention")

package fr.cytelix.solica.controller.intervention.timeline

import fr.cytelix.solica.controller.intervention.timeline.TimelineActionConsumer
import android.text.TextUtils
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.snackbar.Snackbar
import fr.cytelix.solica.R
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.SoliboxIntervention
import fr.cytelix.solica.model.SoliboxInterventionStore
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.concurrent.CancellationException
import events.AppEventHub
import app.badge.AnalyticsTracker
import app.dao.DatabaseQueries

suspend fun InterventionDetailFragment.unassignSoliboxIntervention(
    currentUser: CurrentUser,
    interventionId: String?,
    progressDialog: ProgressDialogHelper,
) {
    try {
        SoliboxInterventionStore.unassignInterventionToUser(requireContext(), currentUser.userCompany, interventionId)

        // Remove intervention from the local database intervention table
        if (!TextUtils.isEmpty(interventionId)) {
            // This runs only after the remote unassign has returned without throwing, and only for
            // an id that is neither null nor empty.
            JobApplication.instance.database.writableDatabase.delete("INTERVENTION", "id_intervention = ?", arrayOf<String?>(interventionId))
        }

        // Refresh assigned interventions list
        try {
            val user = DatabaseQueries.findUserForCurrentUser(currentUser)
            if (user != null) {
                SoliboxInterventionStore.requestInterventions(requireContext(), currentUser.userCompany, user)
            }
        } catch (exceptionCoroutine: CancellationException) {
            exceptionCoroutine.printStackTrace()
            throw exceptionCoroutine
        } catch (ignored: Exception) {
            // L'actualisation de la liste des interventions assignées a échoué
            ignored.printStackTrace()
            AnalyticsTracker.getInstance()

            AnalyticsTracker.logException(ignored)
        }

        AppEventHub.getInstance().bus.post(TimelineActionConsumer(0))
        timelineView?.showMessage(interventionId)
    } catch (nie: SoliboxIntervention.SoliboxInterventionException) {
        AnalyticsTracker.getInstance()
        AnalyticsTracker.logException(nie)
        nie.printStackTrace()
        t0_2.v(binding.coordinatorLayout as CoordinatorLayout, nie.message, Snackbar.LENGTH_SHORT)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AnalyticsTracker.getInstance()
        AnalyticsTracker.logException(e)
        e.printStackTrace()
        t0_2.v(binding.coordinatorLayout as CoordinatorLayout, getString(R.string.remove_intervention_remotely_failed), Snackbar.LENGTH_SHORT)
    } finally {
        progressDialog.dismiss()
    }
}
