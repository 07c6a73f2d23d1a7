/*
 * Builds a string-keyed map with the company id as text and a time tracking id boxed to Long,
 * keeping the inputs in final fields.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$45 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final long timeTrackingId;

    public CytelixWorkManager$45(CytelixWorkManager workManager, Company company, long timeTrackingId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.timeTrackingId = timeTrackingId;
        put("userCompany", company.getId().toString());
        put("timeTrackingId", Long.valueOf(timeTrackingId));
    }
}
