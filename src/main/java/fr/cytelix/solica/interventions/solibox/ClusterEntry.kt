package fr.cytelix.solica.interventions.solibox

import android.content.Intent
import com.google.maps.android.clustering.ClusterManager
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity
import fr.cytelix.solica.interventions.timeline.maps.InterventionClusterItem2
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity

/**
 * A click on one intervention of the planned interventions map (kind 4): opens its detail screen
 * (extra "item_id", the intervention id). The click is always consumed.
 */
class ClusterEntry(
    val kind: Int,
    val activity: InterventionsPlannedMapActivity
) : ClusterManager.OnClusterItemClickListener<InterventionClusterItem2> {

    override fun onClusterItemClick(item: InterventionClusterItem2): Boolean {
        val intent = Intent(activity, InterventionDetailActivity::class.java)
        intent.putExtra("item_id", item.intervention.idIntervention)
        activity.startActivity(intent)
        return true
    }
}
