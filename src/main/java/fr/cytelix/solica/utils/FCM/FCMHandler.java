/*
 * Turns the string event key of a received push message into a typed event and back. A fixed table
 * maps each key to an enum constant. That table has 20 entries for 18 constants, because two extra
 * keys ending in "Mobile" alias existing constants. fromKey reads the table forward and getKey
 * searches it in reverse.
 */
package fr.cytelix.solica.utils.FCM;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the push messages (Firebase Cloud Messaging) the app receives; names their events.
 */
public final class FCMHandler {

    /**
     * Private constructor so the class only serves as a namespace for the enum.
     */
    private FCMHandler() {
    }

/**
 * Constant names are written in lower camel case so that most of them equal their wire keys
 * exactly.
 */
public enum NotificationEvent {
        message,
        newIntervention,
        cancelIntervention,
        completeIntervention,
        completeInterventionWithProblems,
        completeInterventionForced,
        startIntervention,
        updateIntervention,
        delete,
        custom,
        specialRequestProcessing,
        specialRequestCompleted,
        newAbsence,
        acceptedAbsence,
        refusedAbsence,
        canceledAbsence,
        updateFileAbsence,
        needJustifyAbsence;

        /**
         * Every constant has an entry. completeIntervention and completeInterventionWithProblems
         * each have two keys, so lookups by either key give the same constant.
         */
        public final static HashMap<String, NotificationEvent> eventsByKey = new HashMap<String, NotificationEvent>() {
            {
                put("message", message);
                put("newIntervention", newIntervention);
                put("cancelIntervention", cancelIntervention);
                put("completeIntervention", completeIntervention);
                put("completeInterventionWithProblems", completeInterventionWithProblems);
                put("completeInterventionForced", completeInterventionForced);
                put("startIntervention", startIntervention);
                put("updateIntervention", updateIntervention);
                put("delete", delete);
                put("custom", custom);
                put("newAbsence", newAbsence);
                put("acceptedAbsence", acceptedAbsence);
                put("refusedAbsence", refusedAbsence);
                put("canceledAbsence", canceledAbsence);
                put("updateFileAbsence", updateFileAbsence);
                put("needJustifyAbsence", needJustifyAbsence);
                put("specialRequestProcessing", specialRequestProcessing);
                put("specialRequestCompleted", specialRequestCompleted);
                put("completeInterventionMobile", completeIntervention);
                put("completeInterventionWithProblemsMobile", completeInterventionWithProblems);
            }
        };

        /**
         * Returns null for a null, empty or unknown key, so callers must null-check; for example
         * fromKey("completeInterventionMobile") returns completeIntervention.
         */
        public static NotificationEvent fromKey(String key) {
            if (!TextUtils.isEmpty(key) && eventsByKey.containsKey(key)) {
                return eventsByKey.get(key);
            }
            return null;
        }

        /**
         * Does a linear scan of the table. For the two aliased constants, which key comes back
         * depends on HashMap iteration order. Since every constant is mapped, the empty-string
         * fallback is not reached by the current table.
         */
        public final String getKey() {
            for (Map.Entry<String, NotificationEvent> entry : eventsByKey.entrySet()) {
                if (entry.getValue().equals(this)) return entry.getKey();
            }
            return "";
        }
    }
}
