/*
 * Builds a string-keyed map with the company id as text and an equipment id stored as given, and
 * keeps both plus the manager in final fields.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$37 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final String equipmentId;

    public CytelixWorkManager$37(CytelixWorkManager workManager, Company company, String equipmentId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.equipmentId = equipmentId;
        put("userCompany", company.getId().toString());
        put("equipmentId", equipmentId);
    }
}
