package fr.cytelix.solica.interventions.timeline.maps;

import fr.cytelix.solica.model.Intervention;

/**
 * The route colouring of the planned interventions map: by Intervention.Status ordinal, the case
 * a leg's intervention falls in (0: none). Cases 1 and 2 are the completed statuses (COMPLETED,
 * COMPLETED_WITH_PROBLEMS), whose legs get their own colour.
 */
public final class WhenMappings {

    public static final int[] $SwitchMap$fr$cytelix$solica$interventions$timeline$maps$InterventionsPlannedMapActivity$MyDirectionsPoint$PointType;

    static {
        int[] cases = new int[Intervention.Status.values().length];
        cases[Intervention.Status.COMPLETED.ordinal()] = 1;
        cases[Intervention.Status.COMPLETED_WITH_PROBLEMS.ordinal()] = 2;
        $SwitchMap$fr$cytelix$solica$interventions$timeline$maps$InterventionsPlannedMapActivity$MyDirectionsPoint$PointType = cases;
    }

    private WhenMappings() {
    }
}
