/*
 * Satisfied only when the inherited check passes and the host fragment's adapter holds at least
 * one item.
 */
package app.tutorial

import android.app.Activity
import androidx.work.u_2
import app.showcase.ShowcaseConfig

class TimelineNonEmptyFilter(val host: InterventionWithDateStep, activity: Activity, config: ShowcaseConfig) : TutorialNotSkippedCondition(activity, config) {
    override fun isSatisfied(input: u_2): Boolean {
        return super.isSatisfied(input) && host.fragment.adapter.items.size > 0
    }
}
