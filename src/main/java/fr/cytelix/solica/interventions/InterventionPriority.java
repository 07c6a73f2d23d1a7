/*
 * Lists four intervention priorities, each with an order from 0 (CRITICAL) to 3 (NORMAL) and a
 * lowercase string key; fromKey maps a stored key back to its constant.
 */
package fr.cytelix.solica.interventions;

public enum InterventionPriority {
    CRITICAL(0, "critical"),
    URGENT(1, "urgent"),
    IMPORTANT(2, "important"),
    NORMAL(3, "normal");

    private final String key;
    private final int order;

    InterventionPriority(int order, String key) {
        this.key = key;
        this.order = order;
    }

    public final String getKey() {
        return key;
    }

    public final int getOrder() {
        return order;
    }

    /** The priority stored under this key ("critical" ...), or null for an unknown one. */
    public static InterventionPriority fromKey(String key) {
        // The scan is case-sensitive and runs in declaration order: "urgent" gives URGENT, while
        // "Urgent" or a null key gives null.
        for (InterventionPriority priority : values()) {
            if (priority.key.equals(key)) {
                return priority;
            }
        }
        return null;
    }
}
