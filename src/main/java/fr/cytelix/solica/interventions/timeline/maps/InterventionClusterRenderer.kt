package fr.cytelix.solica.interventions.timeline.maps

import android.content.Context
import android.graphics.Bitmap
import bitmaps.buildColorWheelBitmap
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import status.statusIcon

class InterventionClusterRenderer(
    private val context: Context, map: R2.e_2?, clusterManager: y4.e_2?
) : A4.l_2(
    context,
    map, clusterManager
) {

    init {
        k = 2
    }

    /**
     * Every clustered item must be an InterventionClusterItem2, or the cast throws
     * ClassCastException.
     */
    override fun d(item: y4.b_2, options: T2.i_2) {
        val intervClusterItem2 = item as InterventionClusterItem2

        val intervention = intervClusterItem2.intervention

        val statusIcon = intervention.statusIcon(context)
        // Without a status icon, or when no bitmap is built, the marker options are left
        // unchanged.
        if (statusIcon != null) {

            // A single-color wheel in the status color, with the status icon drawn over it.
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
                options.X = t0_2.i(it)
            }
        }
    }
}
