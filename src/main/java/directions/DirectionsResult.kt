package directions

import app.directions.Route
import com.google.android.gms.maps.model.LatLngBounds

/**
 * The route the directions service found through the requested points: one [Route] per leg (leg i
 * joins point i to point i + 1) and the bounds of the whole route.
 */
class DirectionsResult(
    val routes: List<Route>?,
    val bounds: LatLngBounds?
)
