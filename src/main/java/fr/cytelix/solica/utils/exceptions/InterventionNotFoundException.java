package fr.cytelix.solica.utils.exceptions;

import android.text.TextUtils;

/**
 * a class to representation when an intervention is not found
 *
 */
public class InterventionNotFoundException extends Exception {

    /**
     * constructor
     *
     * @param interventionId
     */
    public InterventionNotFoundException(final String interventionId) {
        // A null or empty id leaves the message ending in "= " rather than showing "null".
        super("Intervention not found interventionId = " + (TextUtils.isEmpty(interventionId) ? "" : interventionId));
    }
}
