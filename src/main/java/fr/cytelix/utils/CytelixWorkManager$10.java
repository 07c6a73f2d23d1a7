/*
 * Builds a string-keyed map for one intervention of a company. It holds the company id as text,
 * the intervention's id and a status value, and each argument is also kept in a final field.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$10 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final Intervention.Status status;

    public CytelixWorkManager$10(CytelixWorkManager workManager, Company company, Intervention intervention, Intervention.Status status) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.status = status;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        // The status goes in as its getValue() result rather than as the status object, so the map
        // holds a plain value.
        put("status", status.getValue());
    }
}
