/*
 * Runs on behalf of InterventionsPlannedMapActivity to place a marker for the given intervention
 * ids at latLng, then optionally moves the camera. When adjustCamera is set and bounds of all
 * interventions are supplied, the camera frames those bounds stretched to include the marker,
 * padded by default_map_padding. Without bounds, the camera is centred on the marker through
 * a4_2.k with 17.0f. Nothing moves if no marker was returned.
 */
package fr.cytelix.solica.interventions.timeline.maps

import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention

class InterventionFocusRunnable(
    private val activity: InterventionsPlannedMapActivity,
    private val interventionIds: List<String>,
    private val latLng: LatLng,
    private val interventions: List<Intervention>,
    private val adjustCamera: Boolean,
    private val allInterventionsBounds: LatLngBounds?
) : Runnable {

    override fun run() {
        val targetMarker: Marker? =
            activity.addMarkerInterventionsOnMap(interventionIds, latLng, interventions)

        if (targetMarker == null || !adjustCamera) return

        val bounds: LatLngBounds? = allInterventionsBounds

        if (bounds != null) {
            val moved: Unit? = activity.googleMap?.let { gMap ->
                // Extends the bounds so that they also contain the target marker
                val targetLatLng: LatLng = targetMarker.position
                t6_2.l(targetLatLng, "point must not be null.")

                // Latitudes simply take the min and max, since they do not wrap.
                val south: Double = minOf(bounds.southwest.latitude, targetLatLng.latitude)
                val north: Double = maxOf(bounds.northeast.latitude, targetLatLng.latitude)

                var west: Double = targetLatLng.longitude
                var east: Double = bounds.northeast.longitude
                val southwestLongitude: Double = bounds.southwest.longitude

                // Testing at the southwest latitude means only the target's longitude decides
                // containment. A contained target keeps the original west and east edges.
                if (!bounds.contains(LatLng(bounds.southwest.latitude, west))) {
                    // Longitudes wrap at 180, so the bounds grow on whichever side needs less
                    // eastward span. For bounds 10..20 and a target at 25, the terms are 345 and
                    // 5, so east becomes 25 and west stays 10. For a target at 5, they are 5 and
                    // 345, so west becomes 5 and east stays 20.
                    if (!((southwestLongitude - west + 360.0) % 360.0 < (west - east + 360.0) % 360.0)) {
                        east = west
                        west = southwestLongitude
                    }
                } else {
                    west = southwestLongitude
                }

                gMap.moveCamera(
                    a4_2.j(
                        LatLngBounds(
                            LatLng(south, west),
                            LatLng(north, east)
                        ),
                        activity.resources.getDimensionPixelSize(R.dimen.default_map_padding)
                    )
                )
            }
            // moved is non-null only when the map existed and the camera was moved, which skips
            // the fallback below.
            if (moved != null) return
        }

        val gMap: GoogleMap? = activity.googleMap
        gMap?.moveCamera(a4_2.k(targetMarker.position, 17.0f))
    }
}
