/*
 * Routes intervention events by mode: mode 0 casts host to InterventionListFragment and any other
 * mode casts it to InterventionDetailFragment, so a host of the wrong type throws
 * ClassCastException when the first event arrives. List mode reacts to every event. Detail mode
 * acts only on events whose localID equals its interventionId, or on a full update when all is
 * true, and it ignores onMessage.
 */
package fr.cytelix.solica.controller.intervention.timeline

import app.badge.AnalyticsTracker
import androidx.fragment.app.Fragment
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import events.InterventionListener

/**
 * Handler for Intervention event sent from the EventBus
 * host must be a [InterventionListFragment] (mode 0)
 * or a [InterventionDetailFragment]
 */
class InterventionEventListener(val mode: Int, val host: Fragment) : InterventionListener {
    override fun onInterventionUpdated(localID: String) {
        when(mode) {
            0 -> {
                AnalyticsTracker.logMessage("intervention update : $localID")
                (host as InterventionListFragment).onQueryChanged(localID)
            }
            else -> {
                AnalyticsTracker.logMessage("intervention update : $localID")
                val f = (host as InterventionDetailFragment)
                if(f.interventionId == localID) {
                    val v = f.timelineView
                    v?.showTitle(localID)
                    f.reloadIntervention()
                }
            }
        }
    }

    /**
     * In list mode a deletion is handled like a full update: it logs the all-update text and
     * passes true to onSelectionChanged whatever localID is.
     */
    override fun onInterventionDeleted(localID: String) {
        when(mode) {
            0 -> {
                AnalyticsTracker.logMessage("all intervention update")
                (host as InterventionListFragment).onSelectionChanged(true)
            }
            else -> {
                AnalyticsTracker.logMessage("intervention deleted : $localID")
                val f = (host as InterventionDetailFragment)
                if(f.interventionId == localID) {
                    f.timelineView?.showDate(localID)
                    f.timelineView?.refresh()
                }
            }
        }
    }

    override fun onAllInterventionsUpdated(all: Boolean) {
        when(mode) {
            0 -> {
                AnalyticsTracker.logMessage("all intervention update")
                (host as InterventionListFragment).onSelectionChanged(all)
            }
            else -> {
                if(all) {
                    AnalyticsTracker.logMessage("all intervention update requested")
                    (host as InterventionDetailFragment).reloadIntervention()
                }
            }
        }
    }

    /**
     * Only list mode shows the error text, through t0_2.u on the list's root layout; every other
     * mode drops the message without logging.
     */
    override fun onMessage(localID: String, error: String) {
        when(mode) {
            0 -> t0_2.u((host as InterventionListFragment).rootLayout, error, 0)
        }
    }
}
