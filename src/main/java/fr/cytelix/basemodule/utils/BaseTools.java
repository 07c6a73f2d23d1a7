/*
 * Holds the preference names as the nested Pref enum, whose getPreferenceKey turns each constant
 * into the string key used to store it. Callers pass a Context because the Timeline key comes from
 * a string resource rather than a literal. BaseTools itself has no state.
 */
package fr.cytelix.basemodule.utils;

import android.content.Context;

import fr.cytelix.basemodule.R;

/**
 * Shared helpers of the base module; holds the names of the stored preferences.
 */
public final class BaseTools {

    /**
     * Private so the class is never instantiated.
     */
    private BaseTools() {
    }

/**
 * Each constant names one stored setting. The key a value is stored under comes only from
 * getPreferenceKey, not from the constant's name, so renaming a constant keeps its key but editing
 * a returned string reads a different key.
 */
public enum Pref {
    Timeline,
    VideoQualitySetting,
    BackOnIntervention,
    InterventionLateReminderFrequency,
    InterventionLateReminderEnabled,
    InterventionUnfinishedReminderEnabled,
    InterventionUnfinishedReminderTime,
    InterventionGroupBy,
    InterventionCompletedBehavior,
    Introslides,
    MigrationConfigTable,
    Synchronous,
    TypeSync,
    TutoSkipped,
    DownloadAttachment,
    BadgeNumberTypeInterventionBehavior,
    LastEquipmentSync,
    InterventionFilterStatus,
    InterventionsFilterHideTeammate,
    InterventionPlannedSortBy,
    InterventionNotPlannedSortBy,
    SoliboxInterventionsSortBy,
    InterventionOnPauseReminderEnabled,
    InterventionOnPauseReminderFrequency,
    RatingPlayStore,
    ApplicationUniqueIdentifier,
    ColorDrawing,
    CurrentUser,
    DownloadInterventionLimitDuration,
    ResizePhoto,
    LaunchDirectionsStartTravel,
    DirectionsApp,
    DeleteAttachmentDelay,
    MigrationAccount_2_48_0,
    InterventionsPlannedMapOrigin,
    InterventionsPlannedMapDestination,
    InterventionsPlannedMapDisplayCompleted,
    InterventionsPlannedMapDisplayNotPlanned;

    /**
     * Maps the constant to its key. Most keys are the constant name with a lowercase first letter,
     * such as InterventionGroupBy giving "interventionGroupBy". The exceptions are listed in their
     * cases, and every constant here has a case.
     */
    public final String getPreferenceKey(Context context) {
        switch (this) {
            // The only key read from resources, which is why the method needs a Context.
            case Timeline:
                return context.getString(R.string.pref_timeline_key);
            case BackOnIntervention:
                return "backOnIntervention";
            // The key differs from the constant name and uses a dotted form.
            case CurrentUser:
                return "soli.username";
            // The key keeps the constant name unchanged, capital letter included, as do the four
            // InterventionsPlannedMap keys below.
            case ApplicationUniqueIdentifier:
                return "ApplicationUniqueIdentifier";
            case DownloadInterventionLimitDuration:
                return "downloadInterventionLimitDuration";
            case Introslides:
                return "introslides";
            case InterventionCompletedBehavior:
                return "interventionCompletedBehavior";
            case InterventionFilterStatus:
                return "interventionFilterStatus";
            case InterventionGroupBy:
                return "interventionGroupBy";
            case InterventionLateReminderEnabled:
                return "interventionLateReminderEnabled";
            case InterventionLateReminderFrequency:
                return "interventionLateReminderFrequency";
            case InterventionNotPlannedSortBy:
                return "interventionNotPlannedSortBy";
            case InterventionOnPauseReminderEnabled:
                return "interventionOnPauseReminderEnabled";
            case InterventionOnPauseReminderFrequency:
                return "interventionOnPauseReminderFrequency";
            case InterventionPlannedSortBy:
                return "interventionPlannedSortBy";
            case InterventionUnfinishedReminderEnabled:
                return "interventionUnfinishedReminderEnabled";
            case InterventionUnfinishedReminderTime:
                return "interventionUnfinishedReminderTime";
            case InterventionsFilterHideTeammate:
                return "interventionsFilterHideTeammate";
            case LastEquipmentSync:
                return "lastEquipmentSync";
            case SoliboxInterventionsSortBy:
                return "soliboxInterventionsSortBy";
            case MigrationConfigTable:
                return "migrationConfigTable";
            case RatingPlayStore:
                return "ratingPlayStore";
            case ResizePhoto:
                return "resizePhoto";
            case Synchronous:
                return "synchronous";
            case TutoSkipped:
                return "tutoSkipped";
            case TypeSync:
                return "typeSync";
            case DownloadAttachment:
                return "downloadAttachment";
            case ColorDrawing:
                return "colorDrawing";
            case BadgeNumberTypeInterventionBehavior:
                return "badgeNumberTypeInterventionBehavior";
            case DeleteAttachmentDelay:
                return "deleteAttachmentDelay";
            // The stored key carries an "android" prefix that the constant name lacks.
            case VideoQualitySetting:
                return "androidVideoQualitySetting";
            case MigrationAccount_2_48_0:
                return "migrationAccount_2_48_0";

            case DirectionsApp:
                return "directionsApp";

            // The key uses "Locations" where the constant says "Directions", so the two names
            // differ.
            case LaunchDirectionsStartTravel:
                return "launchLocationsStartTravel";

            case InterventionsPlannedMapOrigin:
                return "InterventionsPlannedMapOrigin";

            case InterventionsPlannedMapDestination:
                return "InterventionsPlannedMapDestination";

            case InterventionsPlannedMapDisplayCompleted:
                return "InterventionsPlannedMapDisplayCompleted";

            case InterventionsPlannedMapDisplayNotPlanned:
                return "InterventionsPlannedMapDisplayNotPlanned";
        }
        // Reached only by a constant without a case; Java needs a return after the switch.
        return null;
    }
}
}
