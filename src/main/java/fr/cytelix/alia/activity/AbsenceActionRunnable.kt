package fr.cytelix.alia.activity

import android.os.Bundle
import app.badge.AnalyticsTracker

/**
 * Closes [activity] once an absence action is done; modes 0, 2 and 3 also
 * log the action ("accept", "delete", "refuse") before closing.
 */
class AbsenceActionRunnable(
    val activity: AbsenceActivity,
    val mode: Int,
) : Runnable {
    /**
     * Only modes 0, 2 and 3 log before closing. Modes 4, 5, 7 and any other value just finish the
     * activity.
     */
    override fun run() {
        when {
            // All three logging branches send the same event name, so the "action" string is the
            // only thing that tells them apart.
            mode == 0 -> {
                val i = AbsenceActivity.NO_POSITION
                val tracker = AnalyticsTracker.lock.getInstance()
                val bundle = Bundle()
                bundle.putString("action", "accept")
                tracker.logEvent("aliaValidateAbsence", bundle)
                activity.finish()
            }
            mode == 2 -> {
                val i = AbsenceActivity.NO_POSITION
                val tracker = AnalyticsTracker.lock.getInstance()
                val bundle = Bundle()
                bundle.putString("action", "delete")
                tracker.logEvent("aliaValidateAbsence", bundle)
                activity.finish()
            }
            mode == 3 -> {
                val i = AbsenceActivity.NO_POSITION
                val tracker = AnalyticsTracker.lock.getInstance()
                val bundle = Bundle()
                bundle.putString("action", "refuse")
                tracker.logEvent("aliaValidateAbsence", bundle)
                activity.finish()
            }
            mode == 4 -> {
                val i = AbsenceActivity.NO_POSITION
                activity.finish()
            }
            mode == 5 -> {
                val i = AbsenceActivity.NO_POSITION
                activity.finish()
            }
            mode == 7 -> {
                val i = AbsenceActivity.NO_POSITION
                activity.finish()
            }
            else -> {
                val i = AbsenceActivity.NO_POSITION
                activity.finish()
            }
        }
    }
}
