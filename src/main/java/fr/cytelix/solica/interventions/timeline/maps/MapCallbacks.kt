/*
 * Receives activity results and cluster taps for the interventions map, with kind choosing how a
 * result is read. With kind 0 the result is a permission-to-granted map: if fine or coarse
 * location is granted, finishPermissions(true) runs; otherwise finishPermissions(false) runs and
 * t0_2.x is called with the coordinator layout, a location message and an OK action. With any
 * other kind the result is a Boolean, and true leads to requestGpsPermission. A cluster tap zooms
 * when its items sit at several positions, and otherwise opens a chooser listing them.
 */
package fr.cytelix.solica.interventions.timeline.maps

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.Manifest
import androidx.activity.result.ActivityResultCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.components.video.ActionClickListener
import kotlinx.coroutines.launch

internal class MapCallbacks(
    val activity: BaseInterventionsMapActivity,
    val kind: Int
) : ActivityResultCallback<Any?>, ClusterManager.OnClusterClickListener<InterventionClusterItem> {
    /**
     * Kind 0 handles the location permissions result, any other kind the GPS activation result.
     */
    override fun onActivityResult(permissions: Any?) {

        when (kind) {
            0 -> {
                // Unchecked cast; a null result skips all handling, so finishPermissions is not
                // called at all.
                val location = permissions as Map<String, Boolean>?
                if (location != null) {
                    // A permission counts as granted only when its key is present and maps to
                    // true; a missing key means denied.
                    val fineLocationGranted = location.containsKey(Manifest.permission.ACCESS_FINE_LOCATION) &&
                        location[Manifest.permission.ACCESS_FINE_LOCATION]!!
                    val coarseLocationGranted = location.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                        location[Manifest.permission.ACCESS_COARSE_LOCATION]!!
                    // Runs in the activity's lifecycle scope, which ties this work to the
                    // activity's lifetime.
                    activity.lifecycleScope.launch {
                        if (fineLocationGranted || coarseLocationGranted) {
                            activity.finishPermissions(true)
                        } else {
                            activity.finishPermissions(false)
                            t0_2.x(
                                activity.binding.coordinatorLayout as CoordinatorLayout, R.string.location_permission_required,
                                R.string.button_text_ok, ActionClickListener(1, activity)
                            )

                        }
                    }
                }
            }

            else -> {
                // Assumes a non-null Boolean; false does nothing.
                val gpsEnabled = permissions as Boolean
                if (gpsEnabled) {
                    activity.requestGpsPermission()
                }

            }
        }
    }
    override fun onClusterClick(cluster: Cluster<InterventionClusterItem>): Boolean {
        val positions = cluster.items.map { it.position }

        // Example: three items at two distinct positions are zoomed to fit; three at one spot
        // cannot be separated by zooming, so they are listed instead.
        if (positions.distinct().size > 1) {
            activity.zoomToPoints(positions, true)
        } else {
            val interventionsList = cluster.items.toList()
            // A null order reference shows as an empty row, which keeps row indices aligned with
            // interventionsList for the click handler.
            val refs = interventionsList.map { it.item.orderRef.orEmpty() }.toTypedArray<CharSequence>()
            MaterialAlertDialogBuilder(activity, 0).apply {
                setTitle(R.string.dialog_select_work_order)
                setItems(refs,
                    ClickActionHandler(26, activity, interventionsList)
                )
                show()
            }
        }
        // Returning true consumes the tap, so the default cluster behaviour does not also run.
        return true
    }
}
