/*
 * Suspend function object that ignores its coroutine scope and returns the activity's
 * getInterventions result, so the list can be loaded inside a coroutine.
 */
package fr.cytelix.solica.interventions.timeline.maps

import fr.cytelix.solica.model.InterventionInfo
import kotlinx.coroutines.CoroutineScope

internal class BaseInterventionsMapActivityFinishPermissionsInterventions1(
    private val activity: BaseInterventionsMapActivity
) : suspend (CoroutineScope) -> List<InterventionInfo> {

    override suspend fun invoke(scope: CoroutineScope): List<InterventionInfo> {
        return activity.getInterventions()
    }
}
