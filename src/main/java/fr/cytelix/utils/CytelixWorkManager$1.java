/*
 * Builds a string-keyed map holding only the company's id as text under "userCompany", and keeps
 * the manager and company in final fields.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$1 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;

    public CytelixWorkManager$1(CytelixWorkManager workManager, Company company) {
        this.workManager = workManager;
        this.userCompany = company;
        put("userCompany", company.getId().toString());
    }
}
