package fr.cytelix.solica.interventions.timeline.maps

import com.google.android.gms.maps.model.LatLng
import fr.cytelix.solica.model.Intervention

/**
 * Cluster item for one intervention, titled by the intervention's title.
 */
class InterventionClusterItem2(
    val intervention: Intervention
) : y4.b_2 {

    /**
     * Computed once; lat and lon must be non-null or construction throws.
     */
    val position: LatLng = LatLng(intervention.lat!!, intervention.lon!!)

    override fun a(): LatLng = position

    override fun b(): String? = null

    override fun getTitle(): String? = intervention.title

}
