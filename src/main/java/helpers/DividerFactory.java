package helpers;

import fr.cytelix.solica.interventions.InterventionPriority;

/**
 * Intervention priority lookup for the list sorting (InterventionComparator).
 */
public final class DividerFactory {

    private DividerFactory() {
    }

    /**
     * The priority whose key is the given one ("critical", "urgent", "important", "normal"), or
     * null for any other key.
     */
    public static InterventionPriority findPriority(String key) {
        for (InterventionPriority priority : InterventionPriority.values()) {
            if (priority.getKey().equals(key)) {
                return priority;
            }
        }
        return null;
    }
}
