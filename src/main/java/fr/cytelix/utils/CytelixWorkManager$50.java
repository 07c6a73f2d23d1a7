/*
 * Builds a string-keyed map with the company id as text and a container id boxed to Long under
 * "containerId", keeping the inputs in fields.
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$50 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final long containerId;

    public CytelixWorkManager$50(CytelixWorkManager workManager, Company company, long containerId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.containerId = containerId;
        put("userCompany", company.getId().toString());
        put("containerId", Long.valueOf(containerId));
    }
}
