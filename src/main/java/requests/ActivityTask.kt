/*
 * Runnable for SpecialRequestsActivity that carries out one refresh of the request list in stages.
 * Type 0 runs the fetch through JsonParser and touches no views itself; it posts follow-up
 * ActivityTask instances to activity.handler, type 1 on a caught exception and type 2 afterwards.
 * Types 1 and 2 work only on the activity's views.
 */
package requests

import android.os.Handler
import api.JsonParser
import app.badge.AnalyticsTracker
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestsActivity
import fr.cytelix.solica.utils.jobs.JobApplication
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

// Type 0 loads the requests, type 1 reports a failure, any other type stops the refresh indicator
class ActivityTask(val activity: SpecialRequestsActivity, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val handler: Handler = activity.handler
                try {
                    // currentUser is asserted non-null, so a missing user throws inside the try
                    // and takes the failure path.
                    val user = JobApplication.currentUser!!.userCompany
                    val interventionId = activity.interventionId
                    JsonParser.fetchRequests(
                        activity,
                        user,
                        interventionId
                    )
                } catch (e: Exception) {
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                    e.printStackTrace()
                    // The failure task is posted before the type 2 task below, so the same handler
                    // runs them in that order.
                    handler.post(ActivityTask(activity, 1))
                }
                // This is posted on both the success path and the caught-exception path, so the
                // refresh indicator is cleared either way.
                handler.post(ActivityTask(activity, 2))
            }
            1 -> {
                t0_2.t(
                    activity.binding.coordinatorLayout as CoordinatorLayout,
                    R.string.entryFootText5acd,
                    -1
                )
            }
            else -> {
                val swipeRefreshContainingFooter =
                    activity.binding.bodyView as SwipeRefreshLayout
                // Stops the pull-to-refresh animation on the bodyView SwipeRefreshLayout.
                swipeRefreshContainingFooter.setRefreshing(false)
            }
        }
    }
}
