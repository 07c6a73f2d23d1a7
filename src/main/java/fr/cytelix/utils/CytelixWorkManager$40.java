/*
 * Creates a map with the company id string under "userCompany" as its only entry, and keeps its
 * two constructor arguments.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$40 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;

    public CytelixWorkManager$40(CytelixWorkManager workManager, Company company) {
        this.workManager = workManager;
        this.userCompany = company;
        put("userCompany", company.getId().toString());
    }
}
