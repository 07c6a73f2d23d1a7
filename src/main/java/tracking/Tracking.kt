package tracking

import app.badge.AnalyticsTracker

/** Access to the app's analytics tracker: Tracking.tracker.analytics().logEvent(name, params). */
object Tracking {
    @JvmStatic
    val tracker: Tracking
        get() = this

    fun analytics(): AnalyticsTracker = AnalyticsTracker.getInstance()
}
