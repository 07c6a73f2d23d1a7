/*
 * Redraws the planned-interventions map in one pass when run. It clears the map, places the home
 * and company markers, and adds a marker for each intervention point. Then it draws one polyline
 * per route in the DirectionsResult and can move the camera to fit. Home and company positions
 * come from the matching entries in points, falling back to the lazily read employee and company
 * addresses. Route i is colored by the stop it leads to, points[i + 1], so routes and points must
 * line up in order. Each route line is built by decoding every step's encoded string and joining
 * the results.
 */
package fr.cytelix.solica.interventions.timeline.maps

import android.os.RemoteException
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import directions.DirectionsResult
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity.MyDirectionsPoint.PointType
import fr.cytelix.solica.model.Address
import fr.cytelix.solica.model.Intervention

class InterventionsMapUpdater(
    private val mapActivity: InterventionsPlannedMapActivity,
    private val points: List<DirectionsPoint>,
    private val interventionsPoints: List<DirectionsPoint>,
    private val context: InterventionsPlannedMapActivity,
    private val result: DirectionsResult,
    private val fitBounds: Boolean,
    private val localEmployeeAddressDelegate: Lazy<Address?>,
    private val localCompanyNameAndAddressDelegate: Lazy<Pair<String?, Address?>?>,
    private val interventions: List<Intervention>
) : Runnable {

    override fun run() {
        mapActivity.clearMap()

        // Current map bounds, merged with the route bounds below.
        var bounds: LatLngBounds? = mapActivity.computeBounds()

        // Home marker
        val homeCoordinates =
            points.firstOrNull { it.type == PointType.HOME }?.position ?: run {
                // This fallback runs when the first HOME point has no position or no HOME point
                // exists; later HOME points are never checked. Lazy.value computes the address on
                // first access, and the address is used only when both latitude and longitude are
                // present.
                localEmployeeAddressDelegate.value?.let {
                    val lat = it.latitude
                    val lng = it.longitude
                    if (lat != null && lng != null) LatLng(
                        lat,
                        lng
                    ) else null
                }
            }
        // With no coordinates, or no map yet, no home marker is drawn.
        if (homeCoordinates != null) {
            mapActivity.googleMap?.let {
                val markerOptions = MarkerOptions()
                markerOptions.position(homeCoordinates)
                markerOptions.title(mapActivity.getString(R.string.my_home))

                val icon = IconicsDrawable(
                    mapActivity,
                    CommunityMaterial.Icon2.cmd_home_account
                )
                icon.apply(`InterventionsPlannedMapActivity$addMarkerHomeOnMap$1`.c)
                markerOptions.icon(t0_2.i(icon.toBitmap()))

                it.addMarker(markerOptions)
            }
        }

        // Company marker
        val companyCoordinates =
            points.firstOrNull { it.type == PointType.COMPANY }?.position ?: run {
                // This is the same fallback for the company: the pair's second element is the
                // address, and a null pair, a null address or a missing coordinate gives no
                // marker.
                localCompanyNameAndAddressDelegate.value?.let {
                    val address = it.second
                    val lat = address?.latitude
                    val lng = address?.longitude
                    if (lat != null && lng != null) LatLng(
                        lat,
                        lng
                    ) else null
                }
            }
        if (companyCoordinates != null) {

            // The title is always read from the lazy pair, even when the position came from a
            // COMPANY point, and a null pair gives a null title.
            val companyName = localCompanyNameAndAddressDelegate.value?.first

            mapActivity.googleMap?.let {
                val markerOptions = MarkerOptions()
                markerOptions.position(companyCoordinates)
                markerOptions.title(companyName)

                val iconicsDrawable = IconicsDrawable(
                    mapActivity,
                    CommunityMaterial.Icon3.cmd_office_building
                )
                iconicsDrawable.apply(`InterventionsPlannedMapActivity$addMarkerCompanyOnMap$1`.c)
                markerOptions.icon(t0_2.i(iconicsDrawable.toBitmap()))

                it.addMarker(markerOptions)
            }
        }

        // Interventions marker
        for (interventionPoint in interventionsPoints) {
            // Points lacking ids or a position are skipped without a marker.
            val intervIds = interventionPoint.interventionIds ?: continue
            val position = interventionPoint.position ?: continue

            mapActivity.addMarkerInterventionsOnMap(
                intervIds,
                position,
                interventions
            )
        }

        val lineWidth = N5_2.e(context, 6)
        val polylinesOptions = result.routes?.mapIndexed { index, route ->

            val color: Int =
                if (index == 0 && points[0].type != PointType.INTERVENTION) {
                    androidx.core.content.ContextCompat.getColor(
                        context, 2131100379
                    )
                } else if (index == result.routes!!.size - 1 && points.last().type != PointType.INTERVENTION) {
                    androidx.core.content.ContextCompat.getColor(
                        context, 2131100377
                    )
                } else {
                    // Ids with no matching intervention are dropped, and a null id list or no
                    // match at all falls back to the plain color below.
                    val associatedInterventions: List<Intervention> =
                        points[index + 1].interventionIds?.mapNotNull { ids ->
                            interventions.firstOrNull { it.idIntervention == ids }
                        } ?: emptyList()

                    if (associatedInterventions.isEmpty()
                    ) androidx.core.content.ContextCompat.getColor(
                        context, 2131100378
                    )
                    else {
                        androidx.core.content.ContextCompat.getColor(
                            context,
                            when {
                                // Statuses falling in the first two cases of the status mapping are highlighted
                                associatedInterventions.any {
                                    val status = it.status
                                    // A null status gives -1, which never matches. Otherwise the
                                    // status ordinal indexes the mapping array, and a single
                                    // intervention hitting case 1 or 2 gives the whole segment the
                                    // highlight color.
                                    val caseIndex = if (status == null) -1
                                    else WhenMappings.`$SwitchMap$fr$cytelix$solica$interventions$timeline$maps$InterventionsPlannedMapActivity$MyDirectionsPoint$PointType`[status.ordinal]
                                    caseIndex == 1 || caseIndex == 2
                                } -> 2131100380
                                else -> 2131100378
                            }
                        )
                    }
                }

            // Decodes each step's encoded polyline and joins them into one route line
            val directionsPoints = route.steps.map {
                val directionsPoints = ArrayList<LatLng>()

                val encodedPoints = it.encodedAddress
                if (encodedPoints != null) {

                    val len = encodedPoints.length
                    // Inside this lambda, index and result are locals that hide the route index
                    // from mapIndexed and the DirectionsResult field. The color code above
                    // therefore cannot be moved in here unchanged. lat and lng restart at zero for
                    // every step, so each step's string decodes on its own.
                    var index = 0
                    var lat = 0
                    var lng = 0

                    // Each value is read from consecutive characters. Each character adds its
                    // offset from '@', shifted 5 bits further than the one before, and reading
                    // stops at the first offset below 31. The low bit then picks the sign by bit
                    // inversion, and the rest is a delta added to the running coordinate. For
                    // example, 'A' has offset 1, so result becomes 1 + 1 = 2 and the loop stops;
                    // the low bit is 0, so the delta is 1. A string that ends mid-value throws on
                    // the next character read.
                    while (index < len) {
                        var shift = 0
                        var result = 1
                        while (true) {
                            val charAt = encodedPoints[index++]
                            result += charAt.code - '@'.code shl shift++ * 5
                            if (charAt.code - '@'.code < 31) break
                        }
                        lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1
                        shift = 0
                        result = 1
                        while (true) {
                            val charAt = encodedPoints[index++]
                            result += charAt.code - '@'.code shl shift++ * 5
                            if (charAt.code - '@'.code < 31) break
                        }
                        lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1
                        // The running integers are scaled by 1e-5, so a total of 1 becomes 0.00001
                        // degrees.
                        directionsPoints.add(
                            LatLng(
                                lat.toDouble() * 1e-5,
                                lng.toDouble() * 1e-5
                            )
                        )
                    }
                }
                directionsPoints
            }.flatten()

            // One polyline per route, drawn in the route's color
            Pair(
                directionsPoints,
                color
            )
        }

        // Draw polylines
        polylinesOptions?.forEach { (points, color) ->
            mapActivity.googleMap?.let {
                // Here points is the destructured, decoded list for one route and hides the class
                // field. A null routes list draws nothing, and no line is drawn while the map is
                // null.
                val options = PolylineOptions()
                t6_2.l(points, "points must not be null.")
                for (point in points) {
                    options.add(point)
                }
                options.color(color)
                options.width(lineWidth.toFloat())
                options.jointType(2)
                options.startCap(RoundCap())
                options.endCap(RoundCap())

                // Adds the polyline through the map delegate
                try {
                    it.addPolyline(options)
                } catch (e: RemoteException) {
                    // The checked RemoteException is rethrown as the unchecked
                    // RuntimeRemoteException. It then leaves run(), and showProgress(false) is not
                    // reached.
                    throw RuntimeRemoteException(e)
                }
            }
        }

        if (fitBounds) {

            // Here the outer it is the DirectionsResult. With both the current bounds and the
            // route bounds, their four corners are combined into one box. With only one of them,
            // that one is kept. With neither, bounds stays null and the camera does not move.
            bounds = result.let { bounds?.let { b ->
                it.bounds?.let { routeBounds ->
                    val builder =
                        LatLngBounds.builder()
                    builder.include(b.southwest)
                    builder.include(b.northeast)
                    builder.include(routeBounds.southwest)
                    builder.include(routeBounds.northeast)
                    builder.build()
                }
            } ?: it.bounds } ?: bounds

            bounds?.let {
                // The padding is the bounds_padding dimension converted to whole pixels.
                mapActivity.googleMap?.moveCamera(
                    a4_2.j(
                        it,
                        mapActivity.resources.getDimensionPixelSize(R.dimen.bounds_padding)
                    )
                )
            }
        }

        mapActivity.showProgress(false)
    }
}
