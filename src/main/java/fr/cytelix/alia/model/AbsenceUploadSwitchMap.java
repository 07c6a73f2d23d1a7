package fr.cytelix.alia.model;

// Maps AbsenceUploadState ordinals to switch case labels.
public abstract class AbsenceUploadSwitchMap {
    public static final int[] $SwitchMap$fr$cytelix$alia$model$Absence$AbsenceUploadState;

    static {
        // Ordinals 0 to 5 map to labels 1 to 6. Only NoSuchFieldError is caught, so an enum with
        // fewer than six constants would fail class initialization here.
        int[] mapping = new int[Absence.AbsenceUploadState.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[5] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$fr$cytelix$alia$model$Absence$AbsenceUploadState = mapping;
    }
}
