/*
 * Handles two marker callbacks for owner, each mapping the clicked marker to its cluster item
 * through owner.j.b and acting only when the matching owner callback, r or q, is set.
 */
package app.timeline.cluster

import android.content.Context
import android.content.Intent

import A4.l_2

import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity
import fr.cytelix.solica.interventions.timeline.maps.InterventionClusterItem
import fr.cytelix.solica.interventions.timeline.maps.InterventionClusterItem2
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity

class MapMarkerClickHandler(val owner: l_2) : R2.d_2,
    R2.b_2 {

    /**
     * Passes the item of the clicked marker to the callback owner's addMarker; nothing happens
     * when owner.r is null.
     */
    override fun z(marker: T2.h_2) {
        val renderer = owner
        val callbacks = renderer.r ?: return
        val clusterItem = renderer.j.b[marker] as InterventionClusterItem
        val activity = callbacks.owner
        activity.addMarker(clusterItem.item)
    }

    /**
     * Returns false without acting when owner.q is null; otherwise opens the intervention detail
     * screen with the item's idIntervention as item_id and returns true.
     */
    override fun d(marker: T2.h_2): Boolean {
        val renderer = owner
        val callback = renderer.q ?: return false
        val item = renderer.j.b[marker]
        val activity: Context = callback.owner as InterventionsPlannedMapActivity
        val clusterItem = item as InterventionClusterItem2
        val idIntervention = clusterItem.intervention.idIntervention
        val intent = Intent(activity, InterventionDetailActivity::class.java)
        intent.putExtra("item_id", idIntervention)
        activity.startActivity(intent)
        return true
    }
}
