/*
 * Produces a map whose only key is "userCompany", mapped to the company's id string, and keeps the
 * manager and company.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$39 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;

    public CytelixWorkManager$39(CytelixWorkManager workManager, Company company) {
        this.workManager = workManager;
        this.userCompany = company;
        put("userCompany", company.getId().toString());
    }
}
