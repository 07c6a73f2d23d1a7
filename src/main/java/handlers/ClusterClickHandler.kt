package handlers

import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import fr.cytelix.solica.interventions.timeline.maps.InterventionClusterItem2
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity

/**
 * A click on a cluster of the planned interventions map (kind 22): the activity zooms on it or
 * lists its interventions. The click is always consumed.
 */
class ClusterClickHandler(
    val kind: Int,
    val map: GoogleMap,
    val activity: InterventionsPlannedMapActivity
) : ClusterManager.OnClusterClickListener<InterventionClusterItem2> {

    override fun onClusterClick(cluster: Cluster<InterventionClusterItem2>): Boolean {
        activity.onClusterClick(map, cluster)
        return true
    }
}
