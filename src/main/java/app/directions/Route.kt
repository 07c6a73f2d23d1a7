/*
 * Holds a route's steps and its optional start and end positions, each assigned once in init.
 */
package app.directions

import com.google.android.gms.maps.model.LatLng

class Route(steps: List<Step>, start: LatLng?, end: LatLng?) {
    val steps: List<Step>
    val start: LatLng?
    val end: LatLng?

    init {
        this.steps = steps
        this.start = start
        this.end = end
    }
}
