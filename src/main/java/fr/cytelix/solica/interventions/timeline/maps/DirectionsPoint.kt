/*
 * Holds one stop of a planned route: its kind, its address, its related intervention ids, and a
 * position that starts null and may be set later.
 */
package fr.cytelix.solica.interventions.timeline.maps

import com.google.android.gms.maps.model.LatLng
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity.MyDirectionsPoint.PointType
import app.directions.Address2

class DirectionsPoint(
    val type: PointType,
    val googleLocation: Address2,
    val interventionIds: List<String>?
) {
    var position: LatLng? = null
}
