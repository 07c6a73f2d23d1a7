package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$55 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final long britedexId;

    public CytelixWorkManager$55(CytelixWorkManager workManager, Company company, long britedexId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.britedexId = britedexId;
        put("userCompany", company.getId().toString());
        // britedexId is boxed to Long under "britedexId". A null company throws first.
        put("britedexId", Long.valueOf(britedexId));
    }
}
