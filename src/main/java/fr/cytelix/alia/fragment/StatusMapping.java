/*
 * Fills, once at class load, a table indexed by AliaTimeTracking.Status ordinal and sized to its
 * constant count, holding case labels: ordinals 0 and 1 get 1 and 2, ordinals 3 and 4 keep 3 and
 * 4, and ordinal 2 gets 5.
 */
package fr.cytelix.alia.fragment;

import fr.cytelix.alia.model.AliaTimeTracking;

// Maps AliaTimeTracking.Status ordinals to switch case labels.
public abstract class StatusMapping {
    public static final int[] $SwitchMap$fr$cytelix$alia$model$AliaTimeTracking$Status;

    static {
        int[] mapping = new int[AliaTimeTracking.Status.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$fr$cytelix$alia$model$AliaTimeTracking$Status = mapping;
    }
}
