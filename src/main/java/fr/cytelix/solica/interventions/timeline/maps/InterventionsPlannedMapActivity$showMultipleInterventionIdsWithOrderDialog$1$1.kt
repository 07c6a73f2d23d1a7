package fr.cytelix.solica.interventions.timeline.maps

import fr.cytelix.solica.model.Intervention

/**
 * The label of one intervention in the choice dialog of a map marker shared by several
 * interventions: its position in the day's route and its order reference (string 2131821778, as
 * showMultipleInterventionIdsWithOrderDialog builds it).
 */
class `InterventionsPlannedMapActivity$showMultipleInterventionIdsWithOrderDialog$1$1`(
    private val activity: InterventionsPlannedMapActivity,
    private val idWithOrder: Pair<String, Int>
) : (Intervention) -> String {

    override fun invoke(intervention: Intervention): String =
        activity.getString(2131821778, idWithOrder.second, intervention.orderRef)
}
