/*
 * Reloads the completed-interventions list each time a broadcast reaches it, by calling
 * refreshData on the given MasterFragment.
 */
package fr.cytelix.solica.interventions.timeline.completed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DeletionReceiver(
	private val fragment: InterventionCompletedFragment.MasterFragment
): BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		fragment.refreshData()
	}
}
