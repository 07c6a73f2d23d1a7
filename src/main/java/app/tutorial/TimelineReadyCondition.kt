package app.tutorial

import android.content.Context
import androidx.work.u_2
import app.showcase.ShowcaseConfig

/** Holds once the tutorial was not skipped and the unplanned list shows at least one intervention. */
class TimelineReadyCondition(val host: InterventionWithoutDateStep, context: Context?, config: ShowcaseConfig) : TutorialNotSkippedCondition(context, config) {
    override fun isSatisfied(input: u_2): Boolean {
        // The adapter is only read when the inherited condition already holds.
        return super.isSatisfied(input) && host.fragment!!.hasInterventions()
    }
}
