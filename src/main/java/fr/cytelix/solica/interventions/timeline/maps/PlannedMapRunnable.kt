/*
 * Resets InterventionsPlannedMapActivity by hiding its progress indicator and clearing its map.
 * Any action other than 0 also passes the progress-error string to t0_2.v with the binding root.
 */
package fr.cytelix.solica.interventions.timeline.maps

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.R

class PlannedMapRunnable(
	private val activity: InterventionsPlannedMapActivity,
	private val action: Int
) : Runnable {

	override fun run() {
		// Action 0 is the plain reset, and every other value also reports the error.
		when (action) {
			0 -> {
				activity.run {
					showProgress(false)
					clearMap()
				}
			}

			else -> {
				activity.run {
					showProgress(false)
					clearMap()

					t0_2.v(binding.root, getString(R.string.interventions_map_renderer_listener_progress_error), -1)
				}
			}
		}
	}
}
