package intervention

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import fr.cytelix.solica.interventions.process.InterventionActivity
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.utils.views.CompletionCallback

/**
 * What follows the start of travel on a new on-call intervention: opens the intervention for the
 * user (as StartInterventionFunction does for a started one), launches directions to it when
 * [apply] is given true, then runs onStarted and completes the callback.
 */
class StartTravelAction(
    val intervention: Intervention,
    val user: CurrentUser,
    val context: Context,
    val onStarted: Runnable?,
    val callback: CompletionCallback?
) {
    fun apply(launchDirections: Boolean) {
        val intent = Intent(context, InterventionActivity::class.java)
        intent.putExtra("interventionId", intervention.idIntervention)
        intent.putExtra("target", user.target)
        intent.putExtra("company", user.companyId)
        context.startActivity(intent)
        if (launchDirections) {
            // Directions failures are reported in a snackbar, which needs the screen's
            // coordinator layout.
            val coordinator = (context as? Activity)?.findViewById<View>(android.R.id.content)?.let { findCoordinator(it) }
            if (coordinator != null) {
                InterventionHelper.openDirections(intervention, context, coordinator, false)
            }
        }
        onStarted?.run()
        callback?.onComplete()
    }

    private fun findCoordinator(view: View): CoordinatorLayout? = when (view) {
        is CoordinatorLayout -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCoordinator(view.getChildAt(it)) }
        else -> null
    }
}
