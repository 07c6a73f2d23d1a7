/*
 * Fills, once at class load, a table indexed by AbsenceUploadState ordinal whose entries are case
 * labels: ordinals 1 through 5 get labels 1 through 5.
 */
package fr.cytelix.alia.activity;

import fr.cytelix.alia.model.Absence;

// Maps AbsenceUploadState ordinals to switch case labels.
public abstract class AbsenceUploadMapping {
    public static final int[] $SwitchMap$fr$cytelix$alia$model$Absence$AbsenceUploadState;

    static {
        // Sized to the enum's constant count; slot 0 is never set and stays 0, which no case label
        // uses.
        int[] mapping = new int[Absence.AbsenceUploadState.values().length];
        try {
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[5] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$fr$cytelix$alia$model$Absence$AbsenceUploadState = mapping;
    }
}
