/*
 * Builds a string-keyed map with the company id as text, a detector id boxed to Long under
 * "detectorID", and a fixed "isCheck" entry.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$53 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final long detectorId;

    public CytelixWorkManager$53(CytelixWorkManager workManager, Company company, long detectorId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.detectorId = detectorId;
        put("userCompany", company.getId().toString());
        put("detectorID", Long.valueOf(detectorId));
        // "isCheck" is always Boolean.TRUE; no constructor argument controls it.
        put("isCheck", Boolean.TRUE);
    }
}
