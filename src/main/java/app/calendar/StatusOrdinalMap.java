/*
 * Builds a static table, indexed by Intervention.Status ordinal, that gives each ordinal a case
 * number from 1 to 12 for switches over statuses. The table is as long as Status.values(), and
 * ordinals not listed keep 0.
 */
package app.calendar;

import fr.cytelix.solica.model.Intervention;

public abstract class StatusOrdinalMap  {
    // Maps status ordinals to switch case indexes.
    public static final int[] $SwitchMap$fr$cytelix$solica$model$Intervention$Status;

    static {
        // For example, ordinal 6 maps to 1, ordinal 0 maps to 12, and ordinal 2 is never set, so
        // it maps to 0.
        int[] order = new int[Intervention.Status.values().length];
        try {
            order[6] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            order[7] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            order[8] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            order[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            order[11] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            order[10] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            order[9] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            order[5] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            order[3] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            order[4] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            order[12] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            order[0] = 12;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$fr$cytelix$solica$model$Intervention$Status = order;
    }


}
