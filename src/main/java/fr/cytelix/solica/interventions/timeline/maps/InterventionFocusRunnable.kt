package fr.cytelix.solica.interventions.timeline.maps

import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import fr.cytelix.solica.R

class InterventionFocusRunnable(
    private val activity: InterventionsPlannedMapActivity,
    private val interventionIds: List<String>,
    private val latLng: LatLng,
    private val interventions: List<RenderedIntervention>,
    private val adjustCamera: Boolean,
    private val allInterventionsBounds: LatLngBounds?
) : Runnable {

    override fun run() {
        val targetMarker: T2.h_2? =
            activity.findTargetMarker(interventionIds, latLng, interventions)

        // Nothing moves when no marker matches or camera adjustment is off.
        if (targetMarker == null || !adjustCamera) return

        val bounds: LatLngBounds? = allInterventionsBounds

        if (bounds != null) {
            val moved: Unit? = activity.gMap?.let { gMap ->
                // Extends the bounds so that they also contain the target marker
                val targetLatLng: LatLng = targetMarker.position
                t6_2.l(targetLatLng, "point must not be null.")

                // LatLngBounds.including grows the bounds toward whichever side of the ±180
                // longitude wrap is closer; latitude does not wrap.
                val extended: LatLngBounds = bounds.including(targetLatLng)

                gMap.f(
                    a4_2.j(
                        extended,
                        activity.resources.getDimensionPixelSize(R.dimen.default_map_padding)
                    )
                )
            }
            // moved is null only when gMap is null, and then the fallback below also does nothing.
            if (moved != null) return
        }

        val gMap: R2.e_2? = activity.gMap
        gMap?.f(a4_2.k(targetMarker.position, 17.0f))
    }
}
