package mirerix

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Draws the equipment map's markers and clusters. Each equipment marker is titled with the
 * equipment's name, and its marker id is recorded in the fragment's markerEquipmentIds so a click
 * on its info window opens that equipment.
 */
class ClusterClickHandlerAdapter(
    val fragment: EquipmentMapFragment,
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<EquipmentClusterItem>
) : DefaultClusterRenderer<EquipmentClusterItem>(context, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: EquipmentClusterItem, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        markerOptions.title(item.equipment?.name)
    }

    override fun onClusterItemRendered(clusterItem: EquipmentClusterItem, marker: Marker) {
        super.onClusterItemRendered(clusterItem, marker)
        fragment.markerEquipmentIds[marker.id] = clusterItem.equipment?.equipmentId
    }
}
