package mirerix

import android.location.Location
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * Once the map is laid out, fits the camera to the equipment points (and the user's position,
 * already among the points when known).
 */
class MapLoadedCallback(
    val fragment: EquipmentMapFragment,
    val currentLocation: Location?,
    val points: MutableList<LatLng?>
) : GoogleMap.OnMapLoadedCallback {

    override fun onMapLoaded() {
        fragment.zoomToPoints(points)
    }
}
