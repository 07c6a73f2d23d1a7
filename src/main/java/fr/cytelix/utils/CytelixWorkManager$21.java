/*
 * Fills a string-keyed map with the company id as text and the intervention's id. The manager,
 * company and intervention are kept in final fields for the map's lifetime.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$21 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;

    public CytelixWorkManager$21(CytelixWorkManager workManager, Company company, Intervention intervention) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
    }
}
