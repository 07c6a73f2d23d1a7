/*
 * Callback that, given a device location, zooms the map to fit every intervention position plus
 * that location; a null location leaves the map unchanged.
 */
package fr.cytelix.solica.interventions.timeline.maps

import android.location.Location
import com.google.android.gms.maps.model.LatLng

internal class BaseInterventionsMapActivityFinishPermissions3(
    private val interventionsPositions: MutableList<LatLng>,
    private val activity: BaseInterventionsMapActivity
) : (Location?) -> Unit {

    override fun invoke(location: Location?) {
        if (location != null) {
            // Works on a copy so the device point never ends up in the shared positions list.
            val points = interventionsPositions.toMutableList()
            points.add(LatLng(location.latitude, location.longitude))
            activity.zoomToPoints(points, true)
        }
    }
}
