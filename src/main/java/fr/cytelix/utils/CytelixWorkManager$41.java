/*
 * Builds a string-keyed map with the company id as text and an absence id boxed to Long under
 * "absenceId". The values are also kept in final fields.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$41 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final long absenceId;

    public CytelixWorkManager$41(CytelixWorkManager workManager, Company company, long absenceId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.absenceId = absenceId;
        put("userCompany", company.getId().toString());
        put("absenceId", Long.valueOf(absenceId));
    }
}
