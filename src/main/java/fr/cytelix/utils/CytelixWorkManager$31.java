/*
 * Builds a string-keyed map from plain values: intervention, user and company ids as strings, two
 * flags and a JSON string. Each value is also kept in a final field, and strings are stored as
 * given, null included.
 */
package fr.cytelix.utils;

import java.util.HashMap;

class CytelixWorkManager$31 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final String interventionId;
    final String userId;
    final String company;
    final boolean problems;
    final boolean forced;
    final String json;

    public CytelixWorkManager$31(CytelixWorkManager workManager, String interventionId, String userId, String company, boolean problems, boolean forced, String json) {
        this.workManager = workManager;
        this.interventionId = interventionId;
        this.userId = userId;
        this.company = company;
        this.problems = problems;
        this.forced = forced;
        this.json = json;
        put("interventionId", interventionId);
        put("userId", userId);
        put("company", company);
        // The two flags are boxed with Boolean.valueOf, so the map holds Boolean objects under
        // "problems" and "forced".
        put("problems", Boolean.valueOf(problems));
        put("forced", Boolean.valueOf(forced));
        put("json", json);
    }
}
