/*
 * Builds a string-keyed map from four strings: intervention id, user id, company and a JSON
 * string. Each is stored unchanged under its own key and in a final field, and null values are
 * kept as null entries.
 */
package fr.cytelix.utils;

import java.util.HashMap;

class CytelixWorkManager$32 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final String interventionId;
    final String userId;
    final String company;
    final String json;

    public CytelixWorkManager$32(CytelixWorkManager workManager, String interventionId, String userId, String company, String json) {
        this.workManager = workManager;
        this.interventionId = interventionId;
        this.userId = userId;
        this.company = company;
        this.json = json;
        put("interventionId", interventionId);
        put("userId", userId);
        put("company", company);
        put("json", json);
    }
}
