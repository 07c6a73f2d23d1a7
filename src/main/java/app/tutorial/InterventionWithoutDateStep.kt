package app.tutorial

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.work.u_2
import fr.cytelix.solica.interventions.timeline.withoutdate.InterventionWithoutDateFragment

/**
 * The tutorial of the unplanned interventions list: WithoutDateTutorial fills [configs] (step lists by
 * group key) and [conditions] (one Condition per group), then calls [refresh].
 */
class InterventionWithoutDateStep(activity: FragmentActivity?) : u_2(activity) {
    @JvmField val context: Context? = activity
    @JvmField var fragment: InterventionWithoutDateFragment.MasterFragment? = null
    @JvmField var configs: Any? = null
    @JvmField var pending: Any? = null
    @JvmField var conditions: Any? = null

    override fun e(): Map<*, *> = (configs as? Map<*, *>) ?: emptyMap<Any, Any>()

    override fun f(): Map<*, *> = (conditions as? Map<*, *>) ?: emptyMap<Any, Any>()

    /** Starts the tutorial once the list's pending layout pass is done. */
    fun refresh() {
        (b as Activity).window.decorView.post { callSuperRefresh() }
    }

    fun callSuperRefresh() = super.i()
}
