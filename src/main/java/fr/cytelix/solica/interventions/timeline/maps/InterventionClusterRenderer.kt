/*
 * Draws each intervention marker that is not clustered, using the intervention's status icon. The
 * icon's color and glyph are combined by buildColorWheelBitmap into the marker image.
 */
package fr.cytelix.solica.interventions.timeline.maps

import android.content.Context
import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import valvono.DocumentScanner.Companion.buildColorWheelBitmap
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import status.statusIcon

class InterventionClusterRenderer(
    private val context: Context, map: GoogleMap?, clusterManager: ClusterManager<InterventionClusterItem2>?
) : DefaultClusterRenderer<InterventionClusterItem2>(
    context,
    map, clusterManager
) {

    init {
        // Once two nearby items exist, they are grouped into a cluster, and a lone item is drawn
        // as its own marker.
        minClusterSize = 2
    }

    override fun onBeforeClusterItemRendered(item: InterventionClusterItem2, options: MarkerOptions) {
        val intervClusterItem2 = item as InterventionClusterItem2

        val intervention = intervClusterItem2.intervention

        // With no status icon, or when no bitmap is built, the options keep whatever icon they
        // already had.
        val statusIcon = intervention.statusIcon(context)
        if (statusIcon != null) {

            val wheelBitmap: Bitmap? =
                buildColorWheelBitmap(
                    context,
                    arrayOf(statusIcon.color),
                    `InterventionsPlannedMapActivity$Companion$createMarkerWithIcon$1`(
                        context,
                        statusIcon.icon,
                        statusIcon.iconColor
                    )
                )

            wheelBitmap?.let {
                options.icon(t0_2.i(it))
            }
        }
    }
}
