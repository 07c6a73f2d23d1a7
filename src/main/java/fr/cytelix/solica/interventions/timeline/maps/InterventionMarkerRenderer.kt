/*
 * Cluster renderer that styles each single intervention marker: the icon is picked from the
 * intervention status and built by the activity, the order reference becomes the title and the
 * intervention title the snippet. Statuses other than in progress or completed get an orange
 * default pin.
 */
package fr.cytelix.solica.interventions.timeline.maps

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention

internal class InterventionMarkerRenderer(
    private val activity: BaseInterventionsMapActivity,
    context: BaseInterventionsMapActivity,
    map: GoogleMap,
    clusterManager: ClusterManager<InterventionClusterItem>
) : DefaultClusterRenderer<InterventionClusterItem>(context, map, clusterManager) {

    init {
        // Two or more grouped items are drawn as a cluster, so a lone item always gets its own
        // styled marker.
        minClusterSize = 2
    }

    override fun onBeforeClusterItemRendered(item: InterventionClusterItem, markerOptions: MarkerOptions) {
        val intervention = item.item
        val iconResId = when (intervention.status) {
            Intervention.Status.IN_PROGRESS -> R.drawable.map_work_order_start_ic
            Intervention.Status.COMPLETED -> R.drawable.map_work_order_end_ic
            else -> 0
        }
        // Zero marks an unhandled status, which falls through to the orange default below.
        val icon = if (iconResId != 0) {
            activity.createMarkerIcon(iconResId)
        } else {
            null
        }
        markerOptions.title(intervention.orderRef)
        markerOptions.snippet(intervention.title)
        markerOptions.icon(icon ?: BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))
        // Puts the icon's bottom centre on the position, so the pin tip points at the spot.
        markerOptions.anchor(0.5f, 1f)
    }
}
