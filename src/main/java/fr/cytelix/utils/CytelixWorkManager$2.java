/*
 * Creates a one-entry map whose only key, "userCompany", holds the company id turned to text by
 * toString().
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$2 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;

    public CytelixWorkManager$2(CytelixWorkManager workManager, Company company) {
        this.workManager = workManager;
        this.userCompany = company;
        put("userCompany", company.getId().toString());
    }
}
