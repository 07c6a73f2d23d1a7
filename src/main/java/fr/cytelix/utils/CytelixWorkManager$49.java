/*
 * Makes a single-entry map of the company id string under "userCompany"; a null company throws
 * before anything is stored.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$49 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;

    public CytelixWorkManager$49(CytelixWorkManager workManager, Company company) {
        this.workManager = workManager;
        this.userCompany = company;
        put("userCompany", company.getId().toString());
    }
}
