/*
 * Adapts an Intervention for marker clustering, using its coordinates as the position and its
 * title as the marker title.
 */
package fr.cytelix.solica.interventions.timeline.maps

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import fr.cytelix.solica.model.Intervention

class InterventionClusterItem2(
    val intervention: Intervention
) : ClusterItem {

    /**
     * Built once at construction, and a null lat or lon throws NullPointerException, so only
     * interventions with both coordinates can be wrapped.
     */
    @JvmField
    val position: LatLng = LatLng(intervention.lat!!, intervention.lon!!)

    override fun getPosition(): LatLng = position

    override fun getSnippet(): String? = null

    override fun getTitle(): String? = intervention.title

    override fun getZIndex(): Float? = null

}
