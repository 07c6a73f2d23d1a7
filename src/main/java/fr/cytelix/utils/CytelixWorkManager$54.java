/*
 * Builds a string-keyed map with the company id as text, a detector id boxed to Long under
 * "detectorID", and a fixed "isDelete" entry.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$54 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final long detectorId;

    public CytelixWorkManager$54(CytelixWorkManager workManager, Company company, long detectorId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.detectorId = detectorId;
        put("userCompany", company.getId().toString());
        put("detectorID", Long.valueOf(detectorId));
        // "isDelete" is always Boolean.TRUE; the constructor has no argument for it.
        put("isDelete", Boolean.TRUE);
    }
}
