package fr.cytelix.solica.utils.service;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * HashMap containing the custom headers for an intervention
 */
class InterventionIdHeaders extends HashMap<String, String> {

    /**
     * id of the intervention sent in the headers
     */
    final String interventionId;

    /**
     * constructor
     *
     * @param interventionId
     */
    public InterventionIdHeaders(final String interventionId) {
        // Stored even when empty, though no header is added then.
        this.interventionId = interventionId;

        // A null or empty id leaves the map empty, so no intervention header is sent.
        if (!TextUtils.isEmpty(interventionId))
            put("Solitech-Intervention-Id", interventionId);
    }
}
