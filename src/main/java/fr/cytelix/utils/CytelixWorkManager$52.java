package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$52 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final long detectorId;

    /**
     * The key is spelled "detectorID" with a capital D at the end, so readers must use that exact
     * spelling; the long id is boxed to Long.
     */
    public CytelixWorkManager$52(CytelixWorkManager workManager, Company company, long detectorId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.detectorId = detectorId;
        put("userCompany", company.getId().toString());
        put("detectorID", Long.valueOf(detectorId));
    }
}
