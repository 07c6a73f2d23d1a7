/*
 * Assigns an intervention to the current user through the store, then refreshes its detail,
 * removes it from the locally loaded list, publishes an action on the event bus and forwards the
 * selection to the parent listener. A failure anywhere in that flow shows a message on the
 * fragment's title view: store-specific errors use their own message, and others use a generic
 * assignment error string. The progress dialog is dismissed on every path.
 */
package fr.cytelix.solica.interventions.solibox

import android.content.Context
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.badge.AnalyticsTracker
import account.Company
import events.AppEventHub
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailHelper
import fr.cytelix.solica.model.SoliboxIntervention
import fr.cytelix.solica.model.SoliboxInterventionStore
import fr.cytelix.solica.model.User
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper

internal class AssignInterventionCoroutine(
    private val context: Context,
    private val userCompany: Company,
    private val interventionId: String,
    private val user: User,
    private val fragment: SoliboxInterventionDetailFragment,
    private val progressDialog: ProgressDialogHelper
) {
    suspend fun run() {
        try {
            SoliboxInterventionStore.assignInterventionToUser(
                context,
                userCompany,
                interventionId
            )
            // A failing refresh is only logged; the local list is still updated
            try {
                InterventionDetailHelper
                    .refreshIntervention(context, user, interventionId)
            } catch (e: Exception) {
                AnalyticsTracker.getInstance()
                AnalyticsTracker.logException(e)
                e.printStackTrace()
            }

            val interventionsLoaded =
                SoliboxInterventionStore.loadInterventions(context, userCompany)
                    ?.toMutableList()

            // If loading returns null, the removal is skipped; if the intervention isn't in the
            // list (index -1), the store's onStop is not called either.
            interventionsLoaded?.let { interventions ->
                val index = interventions.indexOfFirst { it.interventionId == interventionId }
                if (index > -1) {
                    interventions.removeAt(index)
                    // onStop receives the list without the assigned intervention, so five loaded
                    // items become four.
                    SoliboxInterventionStore.onStop(context, userCompany, interventions)
                }
            }

            AppEventHub.Companion.getInstance()
                .bus
                .publishAction(ActionConsumer(0))
            val listener =
                SoliboxInterventionDetailFragment.Companion.findParentListener(fragment)
            // When no parent listener is found, the selection is not forwarded.
            listener?.onItemSelected(interventionId)
        } catch (e: SoliboxIntervention.SoliboxInterventionException) {
            // Store-specific failures are caught before the generic handler so that their own
            // message reaches the user.
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            t0_2.v(
                (fragment.binding.titleView as CoordinatorLayout),
                e.message,
                -1
            )
        } catch (e: Exception) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            t0_2.v(
                (fragment.binding.titleView as CoordinatorLayout),
                fragment.getString(R.string.intervention_assign_error),
                -1
            )
        } finally {
            // Runs whether the flow succeeds or fails, so the dialog closes on every path.
            progressDialog.dismiss()
        }
    }
}
