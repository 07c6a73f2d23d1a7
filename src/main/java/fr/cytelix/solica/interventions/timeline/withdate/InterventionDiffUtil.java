/*
 * Tells whether two interventions have the same displayed content by comparing update time,
 * status, no-date flag, begin and end times, outbound and return travel, and novelty.
 */
package fr.cytelix.solica.interventions.timeline.withdate;

import fr.cytelix.solica.model.InterventionInfo;

import fr.cytelix.utils.JsonValue;

import java.util.Objects;

public abstract class InterventionDiffUtil {

    /**
     * Returns true only when all checks pass; the plain field checks run first, so the travel JSON
     * is serialised only when they all match.
     */
    public static final boolean isSameContent(InterventionInfo oldItem, InterventionInfo newItem) {
        if (Objects.equals(oldItem.getUpdatedAt(), newItem.getUpdatedAt()) &&
                oldItem.getStatus() == newItem.getStatus() &&
                oldItem.isWithoutDate() == newItem.isWithoutDate() &&
                Objects.equals(oldItem.getBeginAt(), newItem.getBeginAt()) &&
                Objects.equals(oldItem.getEndedAt(), newItem.getEndedAt())) {
            JsonValue oldTravel = oldItem.getTravel();
            // Travel is compared as JSON text, so distinct objects with equal serialised content
            // match, and two absent travels both map to null and match.
            String oldTravelJson = oldTravel != null ? oldTravel.getJsonElement().toString() : null;
            JsonValue newTravel = newItem.getTravel();
            if (Objects.equals(oldTravelJson, newTravel != null ? newTravel.getJsonElement().toString() : null)) {
                JsonValue oldReturnTravel = oldItem.getReturnTravel();
                String oldReturnTravelJson = oldReturnTravel != null ? oldReturnTravel.getJsonElement().toString() : null;
                JsonValue newReturnTravel = newItem.getReturnTravel();
                if (Objects.equals(oldReturnTravelJson, newReturnTravel != null ? newReturnTravel.getJsonElement().toString() : null)
                        && Objects.equals(oldItem.isNovelty(), newItem.isNovelty())) {
                    return true;
                }
            }
        }
        return false;
    }
}
